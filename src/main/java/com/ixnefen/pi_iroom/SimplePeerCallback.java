/*
 * Implements every PeerCallback method with an empty body, so a listener can extend it and
 * override only the events it handles. No state is kept and nothing is forwarded. The single
 * method with a return value, createWindowContainer, returns null.
 */
package com.ixnefen.pi_iroom;

import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.data.Cap;
import com.ixnefen.pi_iroom.data.UserAxMode;

import java.util.List;
import java.util.Map;

public class SimplePeerCallback implements PIiRoomShared.PeerCallback {

  @Override
  public void onPushStatusChange(int state) {}

  @Override
  public void onPushStreamingSuccess(String streamId, String roomId) {}

  /**
   * Each deprecated long-id callback has a String-id counterpart with a 2 suffix below; both are
   * empty here, and overriding one does not change the other.
   */
  @Override
  @Deprecated
  public void onReceivePeerVideoSuccess(long peerId, String roomId) {}

  @Override
  @Deprecated
  public void onReceivePeerAudioSuccess(long peerId, String roomId) {}

  @Override
  @Deprecated
  public void onPeerLeft(long peerId, String streamId) {}

  @Override
  @Deprecated
  public void onMessageOutput(long peerId, String roomId, String msg) {}

  @Override
  @Deprecated
  public void onJoinediRoom(long roomId) {}

  @Override
  @Deprecated
  public void onLeftiRoom(long roomId) {}

  @Override
  @Deprecated
  public void oniRoomDestroyed(long roomId) {}

  @Override
  public void onReceivePeerVideoSuccess2(String peerId, String roomId) {}

  @Override
  public void onReceivePeerAudioSuccess2(String peerId, String roomId) {}

  @Override
  public void onPeerLeft2(String peerId, String streamId) {}

  @Override
  public void onMessageOutput2(String peerId, String roomId, String msg) {}

  /**
   * Takes the same arguments as onMessageOutput2 plus an extra ext string; it is also empty.
   */
  @Override
  public void onMessageOutput3(String peerId, String roomId, String msg, String ext) {
  }

  @Override
  public void onJoinediRoom2(String roomId) {}

  @Override
  public void onLeftiRoom2(String roomId) {}

  @Override
  public void onLeftAlliRoom() {}

  @Override
  public void oniRoomDestroyed2(String roomId) {}

  @Override
  @Deprecated
  public void onIAEvent(long peerId, String peerStreamId, String eventContent) {}

  @Override
  public void onIAEvent2(String peerId, String roomId, String eventContent) {}

  @Override
  public void onCameraStart() {}

  @Override
  public void onNetworkChange(int type) {}

  @Override
  public void onAudioDeviceChanged(AudioDeviceManager.AudioDevice device) {}

  @Override
  public void onPlayerVolumeChange(String id, String roomId, String streamId, int volume) {

  }

  @Override
  public void onVeNameChanged(String sRid, String sPeerId, String oldMsg, String msg) {}

  @Override
  public void onRsSuccess(String roomId) {}

  /**
   * The result maps each user to a map from another user to a list of capabilities; it is ignored
   * here.
   */
  @Override
  public void onUserCapResult(Map<Cap.User, Map<Cap.User, List<Cap>>> r) {}

  @Override
  public void onError(int code, String description) {}

  @Override
  public void onTranscoderCreated() {}

  @Override
  public void onAecStatusChanged(boolean isOpen) {}

  @Override
  public void onNetStatusResult(String type, String streamId, String result) {}

  @Override
  public void onKickout(String reason) {}

  @Override
  public void onReceiveEventFromPusher(String type, String streamId, String result) {}

  @Override
  public void onReceiveEventFromPlayer(String result) {}

  @Override
  public void onOtherPusherDelay(String type, String streamId, int delay) {}

  @Override
  public void onSelfAxModeChanged(int axMode) {}

  @Override
  public void onRoomAxModeChanged(int axMode) {}

  @Override
  public void onRoomAxModeListChanged(List<UserAxMode> axModes) {}

  @Override
  public void onChangeExternalState(String diffStates) {}

  @Override
  public void onChangeSelfExternalState(String currentStates) {}

  @Override
  public void onReceiveAppPrivateData(String data) {}

  @Override
  public void onMixerMusicStart() {}

  @Override
  public void onMixerMusicProgressChanged(long curMs, float direct) {}

  @Override
  public void onMixerMusicError(int musicId, int errorCode) {}

  @Override
  public void onMixerMusicFinished(int musicId) {}

  @Override
  public void onChangeVeName(String sPeerId, String sRid, String oldMsg, String msg) {}

  @Override
  public void onMainVeLeft(String veMainName) {}

  @Override
  public void onPeerVeJoined(String peerClientId, String streamId, String veName) {}

  @Override
  public void onPeerVeLeft(String peerClientId, String streamId, String veName) {}

  @Override
  public void onReceiveAppMessage(String sRid, String roomId, String veMainName, String msg) {}

  /**
   * Returns null, so this default supplies no container object for the given peer, stream and call
   * ids.
   */
  @Override
  public Object createWindowContainer(String peerClientId, String streamId, String callId) {
    return null;
  }

  @Override
  public void onMetronomeStopped() {}

  @Override
  public void onPsTimerFired(String timerId) {}
}
