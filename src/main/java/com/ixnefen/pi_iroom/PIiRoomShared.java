package com.ixnefen.pi_iroom;

import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.core.CoreConfig;
import com.ixnefen.pi_iroom.data.Cap;
import com.ixnefen.pi_iroom.data.PlayerExtraOptions;
import com.ixnefen.pi_iroom.data.UserAxMode;

import java.util.List;
import java.util.Map;

/**
 * Process-wide settings of the SDK set by PIiRoom.initialize, and the callback interfaces of a
 * peer.
 */
public abstract class PIiRoomShared {

  static String groupId = "";
  static int ndSelect;
  /**
   * Timeout of one request to the room server, in ms.
   */
  static int timeoutThreshold = 5000;
  /**
   * How many times a request to the room server is tried before it fails.
   */
  static int rsPostMaxTimes = 3;
  /**
   * Never set by the SDK itself, so the device checks of DeviceCapabilities stay in force.
   */
  static boolean debug;

  public static String getGroupId() {
    return groupId;
  }

  public static int getNdSelect() {
    return ndSelect;
  }

  public static int getTimeoutThreshold() {
    return timeoutThreshold;
  }

  public static int getRsPostMaxTimes() {
    return rsPostMaxTimes;
  }

  public static boolean isDebug() {
    return debug;
  }

  /**
   * Fetches the group's receive config from the room server; peers created later start with it.
   */
  protected static void getRxConfig(String groupId, CoreConfig coreConfig) {
    coreConfig.loadRxConfig(groupId);
  }

  /**
   * Room settings of the deprecated configure methods, turned into a PIiRoomConfig by
   * PIiRoomConfig.translateRoomConfig.
   */
  @Deprecated
  public static class Config {
    public int sigMode;
    public boolean pushVideo = true;
    public int sdkPlayMode;
    public int backgroundBehavior;
    public int pushDelayThreshold = 3000;
    public int pushFailTimeout = 20;
    public int pushAndPlayIFrameInterval = 10;
    public int onlyPushIFrameInterval = 2;
    public int pushAndPlayAVAudioSessionOption = 13;
    public int onlyPushAVAudioSessionOption = 13;
    public int onlyPlayAVAudioSessionOption = 13;
    public boolean stopPlayOnPause = true;
    public boolean disableAudioManager;
    public boolean enableDetectSpeakerAndVolume;
    public boolean reportWarning;
    public int aecMode = 1;
    public boolean enableVePlaySync;
    public String pushUrlParamsOverride = "";
    public String linkUrlParamsOverride = "";
    public String encUrlParamsOverride = "";
    public PlayerExtraOptions ijkExtraOptions;
  }

  /**
   * Progress and end of the music or metronome mixed into the local audio.
   */
  public interface MixerCallback {
    void onMetronomeStopped();

    void onProgressChanged(long progressMs, float percent);

    void onMixerMusicError(int ssrc, int errorCode);

    void onMixerMusicStart();

    void onMixerMusicFinished(int ssrc);
  }

  /**
   * Events of a peer. Where two arguments name a room and a user, the room id comes first. The
   * deprecated variants take the numeric form of the room id and are only called when it is a
   * positive number.
   */
  public interface PeerCallback {
    void onPushStatusChange(int state);

    void onPushStreamingSuccess(String rid, String key);

    @Deprecated
    void onReceivePeerVideoSuccess(long rid, String uid);

    @Deprecated
    void onReceivePeerAudioSuccess(long rid, String uid);

    @Deprecated
    void onPeerLeft(long rid, String uid);

    @Deprecated
    void onMessageOutput(long rid, String receiverUid, String msg);

    @Deprecated
    void onJoinediRoom(long rid);

    @Deprecated
    void onLeftiRoom(long rid);

    @Deprecated
    void oniRoomDestroyed(long rid);

    void onReceivePeerVideoSuccess2(String rid, String uid);

    void onReceivePeerAudioSuccess2(String rid, String uid);

    void onPeerLeft2(String rid, String uid);

    /**
     * A signalling message to hand to the other peers of room rid (all of them when receiverUid is
     * empty) through the app's own channel; they give it to onMessageInput.
     */
    void onMessageOutput2(String rid, String receiverUid, String msg);

    void onMessageOutput3(String rid, String receiverUid, String msg, String ext);

    void onJoinediRoom2(String rid);

    void onLeftiRoom2(String rid);

    void onLeftAlliRoom();

    void oniRoomDestroyed2(String rid);

    @Deprecated
    void onIAEvent(long rid, String uid, String eventContent);

    void onIAEvent2(String rid, String uid, String eventContent);

    void onCameraStart();

    void onNetworkChange(int type);

    void onAudioDeviceChanged(AudioDeviceManager.AudioDevice device);

    void onPlayerVolumeChange(String rid, String uid, String veName, int volume);

    void onVeNameChanged(String rid, String uid, String oldVeName, String newVeName);

    void onRsSuccess(String rid);

    void onUserCapResult(Map<Cap.User, Map<Cap.User, List<Cap>>> result);

    void onError(int code, String description);

    void onTranscoderCreated();

    void onAecStatusChanged(boolean isOpen);

    void onNetStatusResult(String type, String key, String result);

    void onKickout(String reason);

    void onReceiveEventFromPusher(String rid, String uid, String event);

    void onReceiveEventFromPlayer(String event);

    void onOtherPusherDelay(String uid, String veName, int delay);

    void onSelfAxModeChanged(int axMode);

    void onRoomAxModeChanged(int axMode);

    void onRoomAxModeListChanged(List<UserAxMode> axModes);

    void onChangeExternalState(String diffStates);

    void onChangeSelfExternalState(String currentStates);

    void onReceiveAppPrivateData(String data);

    void onMixerMusicStart();

    void onMixerMusicProgressChanged(long progressMs, float percent);

    void onMixerMusicError(int ssrc, int errorCode);

    void onMixerMusicFinished(int ssrc);

    void onChangeVeName(String rid, String uid, String oldVeName, String newVeName);

    void onMainVeLeft(String veMainName);

    void onPeerVeJoined(String rid, String uid, String veName);

    void onPeerVeLeft(String rid, String uid, String veName);

    void onReceiveAppMessage(String rid, String senderUid, String senderVeName, String msg);

    /**
     * The container view of a user's window for layout type 2, or null to leave it to the
     * LayoutController.
     */
    Object createWindowContainer(String rid, String uid, String veName);

    void onMetronomeStopped();

    void onPsTimerFired(String tag);
  }
}
