/*
 * Drives the local capture for RoomPeer. The view is created first, and start follows only when
 * transcoderPresent turns true. Pushers are then added, reconfigured and removed by push-target
 * key, and destroy ends it all through its callback.
 */
package com.ixnefen.pi_iroom.api;

import com.ixnefen.pi_iroom.data.CaptureParam;
import com.ixnefen.pi_iroom.data.MetronomeChannelConfigSpec;
import com.ixnefen.pi_iroom.data.MixMusicConfigSpec;
import com.ixnefen.pi_iroom.data.PIiRoomConfig;
import com.ixnefen.pi_iroom.data.PushTargetSpec;
import com.ixnefen.pi_iroom.data.StreamEventSpec;
import com.ixnefen.pi_iroom.data.UsAct;
import com.ixnefen.pi_iroom.data.UsCapSpec;
import com.ixnefen.pi_iroom.utils.Action;

import java.util.List;

/**
 * The local capture and its pushers, one per push target, keyed by the target's key.
 */
public interface TranscoderApi {
  /**
   * RoomPeer passes whether the local window is fullscreen as isAnchor, and 0 as orientation.
   */
  void start(boolean isAnchor, int orientation);

  /**
   * RoomPeer calls this for a key it has not pushed yet, and reconfigure when the target under an
   * existing key changes.
   */
  void addStreaming(PushTargetSpec pushTarget);

  void removeStreaming(String key);

  void reconfigure(PushTargetSpec pushTarget);

  void setTargetDelay(int targetDelayInMs);

  /**
   * RoomPeer calls stop(1, 0) on pause with background behavior 0, and start again on resume.
   */
  void stop(int closeCamera, int toBackgroundMode);

  /**
   * RoomPeer finishes its shutdown only when this callback runs.
   */
  void destroy(Action callback);

  void updateRoomConfig(PIiRoomConfig roomConfig);

  void updateCaptureParam(CaptureParam captureParam);

  /**
   * Given true while any stream is played or received.
   */
  void updatePushPlayStatus(boolean playStatus);

  void toggleTorch(boolean enable);

  void switchCamera(int camera);

  void toggleMute(boolean mute, int bitrate);

  boolean getToggleAecStatus();

  /**
   * RoomPeer asks GuiApi to create the view whenever this is false before pushing.
   */
  boolean transcoderPresent();

  List<TranscoderStatus> getStatus();

  void addPzbcInfo(String key, String info, int codecId);

  int scheduleScreenshot(long timeInMs, String savePath, ScheduledScreenshotCallback callback);

  void cancelScheduledScreenshot(int taskId);

  boolean hasStreaming();

  boolean streaming();

  int streamingCount();

  void sendStreamEvent(String key, List<StreamEventSpec> eventSpecs);

  List<Integer> getPslIds();

  /**
   * True when the act was taken; only then is its ax mode reported to the app.
   */
  boolean takeUsAct(UsAct usAct);

  /**
   * Null when there is no capability for the key; RoomPeer skips it.
   */
  UsCapSpec getUsCap(String key);

  void reportJoinRoom(long joinTime);

  float getMaxZoomRatio();

  void setZoomRatio(float zoomRatio);

  void setMcGlobalParams(String params);

  void prepareMixer(int mixType, long seekTimeMs, MixMusicConfigSpec mixMusicConfig,
      MetronomeChannelConfigSpec metronomeChannelConfig, MixerCallback callback);

  void startMixer();

  void stopMixer();

  void pauseMixer();

  void resumeMixer();

  void pauseMixerSsrc(int ssrc);

  void resumeMixerSsrc(int ssrc);

  void toggleMixerMusicStreaming(boolean enable);

  void setMicVolume(int playbackVolume, int streamingVolume);

  void setMixerMusicVolume(int left, int right);

  void setMixerMusicVolume(int playbackLeft, int playbackRight, int streamingLeft,
      int streamingRight);

  void toggleMixerMetronomeStreaming(boolean enable);

  void setMixerMetronomeVolume(int volume);

  long getMixerMusicProgress();

  float getMixerMusicProgressPercent();

  void toggleMixerMicEcho(boolean enable);

  /**
   * RoomPeer reports this as the peer's 4G usage in its statistics.
   */
  long get4GUsage();

  boolean enableVideoPush(boolean enable);

  int getWorkingMode();

  /**
   * End of the music or metronome started with prepareMixer and startMixer.
   */
  interface MixerCallback {
    void onMixerMusicFinished(int ssrc);

    void onMixerMusicError(int ssrc, int error);
  }
}
