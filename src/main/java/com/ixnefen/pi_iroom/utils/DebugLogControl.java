/*
 * Every PeerCallback method does two things in order. It first writes one log line through the
 * logger on the calling thread, then posts a lambda to the CallbackExecutor that calls the same
 * method of the wrapped callback with the same arguments. createWindowContainer is the one
 * exception: it calls through directly and returns the app's result. The fields are fixed at
 * construction except debugLogging, a volatile switch that setDebugLogging may flip at any time.
 * onPlayerVolumeChange and onMixerMusicProgressChanged read that switch before logging. Since
 * logging comes first, each event's log line is written before its delivery task is even queued.
 */
package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.api.CallbackExecutor;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.data.Cap;
import com.ixnefen.pi_iroom.data.UserAxMode;

import java.util.List;
import java.util.Map;

/**
 * Stands between the SDK and the app's PeerCallback: every event is logged and then delivered to
 * the app on the callback thread, so the app never hears from the SDK's worker threads. The
 * frequent progress and volume events are logged only with debug logging on. A null app callback
 * is replaced by a SimplePeerCallback.
 */
public class DebugLogControl implements PIiRoomShared.PeerCallback {
  /**
   * Every log line of this wrapper uses this one tag. Each line has the event name first and the
   * arguments after it, separated by single spaces.
   */
  private static final String TAG = "PeerCallback";

  /**
   * Runs the forwarding lambdas. Every event except createWindowContainer reaches the app only
   * through its post method, so the app's code never runs inside these methods.
   */
  private final CallbackExecutor executor;
  /**
   * Never null once the constructor has run, which is why no method checks it before forwarding.
   */
  private final PIiRoomShared.PeerCallback callback;
  /**
   * Used on every event with no null check, so it must be non-null; a null logger would throw
   * NullPointerException on the first event.
   */
  private final Logger logger;
  /**
   * Read on the threads that deliver events and written by setDebugLogging on any thread. Being
   * volatile makes a new value visible to the next event without locking.
   */
  private volatile boolean debugLogging;

  public DebugLogControl(CallbackExecutor executor, PIiRoomShared.PeerCallback callback, Logger logger) {
    this.executor = executor;
    // The fallback lets every method forward unconditionally. An app that passes null still gets
    // the events logged, and they are delivered to a SimplePeerCallback.
    this.callback = callback != null ? callback : new com.ixnefen.pi_iroom.SimplePeerCallback();
    this.logger = logger;
  }

  /**
   * Asked synchronously, on the thread that lays out the windows.
   */
  @Override
  public Object createWindowContainer(String rid, String uid, String veName) {
    // Unlike the other events this one is not posted, because the caller needs the returned
    // container at once. The app's method runs on the calling thread, and its result, null
    // included, is passed back unchanged.
    logger.s(TAG, "createWindowContainer " + rid + " " + uid + " " + veName);
    return callback.createWindowContainer(rid, uid, veName);
  }

  /**
   * May be called at any time. It changes only whether onPlayerVolumeChange and
   * onMixerMusicProgressChanged write a log line, never whether they are delivered.
   */
  public void setDebugLogging(boolean debugLogging) {
    this.debugLogging = debugLogging;
  }

  @Override
  public void onPushStatusChange(final int state) {
    logger.s(TAG, "onPushStatusChange " + state);
    // The parameters are final so the lambda can capture them. A primitive like state is copied
    // into the task, so the app sees the value from the moment the event came.
    executor.post(() -> callback.onPushStatusChange(state));
  }

  @Override
  public void onPushStreamingSuccess(final String rid, final String key) {
    logger.s(TAG, "onPushStreamingSuccess " + rid + " " + key);
    executor.post(() -> callback.onPushStreamingSuccess(rid, key));
  }

  /**
   * The long-rid variants below are forwarded exactly like the string-rid ones. This wrapper does
   * not convert between the two forms, so each reaches the app only when it is itself called.
   */
  @Override
  @Deprecated
  public void onReceivePeerVideoSuccess(final long rid, final String uid) {
    logger.s(TAG, "onReceivePeerVideoSuccess " + rid + " " + uid);
    executor.post(() -> callback.onReceivePeerVideoSuccess(rid, uid));
  }

  @Override
  @Deprecated
  public void onReceivePeerAudioSuccess(final long rid, final String uid) {
    logger.s(TAG, "onReceivePeerAudioSuccess " + rid + " " + uid);
    executor.post(() -> callback.onReceivePeerAudioSuccess(rid, uid));
  }

  @Override
  @Deprecated
  public void onPeerLeft(final long rid, final String uid) {
    logger.s(TAG, "onPeerLeft " + rid + " " + uid);
    executor.post(() -> callback.onPeerLeft(rid, uid));
  }

  @Override
  @Deprecated
  public void onMessageOutput(final long rid, final String receiverUid, final String msg) {
    logger.s(TAG, "onMessageOutput " + rid + " " + receiverUid + " " + msg);
    // The message text goes into the log in full, as do the other message and event payloads
    // below.
    executor.post(() -> callback.onMessageOutput(rid, receiverUid, msg));
  }

  @Override
  @Deprecated
  public void onJoinediRoom(final long rid) {
    logger.s(TAG, "onJoinediRoom " + rid);
    executor.post(() -> callback.onJoinediRoom(rid));
  }

  @Override
  @Deprecated
  public void onLeftiRoom(final long rid) {
    logger.s(TAG, "onLeftiRoom " + rid);
    executor.post(() -> callback.onLeftiRoom(rid));
  }

  @Override
  @Deprecated
  public void oniRoomDestroyed(final long rid) {
    logger.s(TAG, "oniRoomDestroyed " + rid);
    executor.post(() -> callback.oniRoomDestroyed(rid));
  }

  /**
   * The String room id is passed on untouched. A null argument is logged as "null" by string
   * concatenation and forwarded as null.
   */
  @Override
  public void onReceivePeerVideoSuccess2(final String rid, final String uid) {
    logger.s(TAG, "onReceivePeerVideoSuccess2 " + rid + " " + uid);
    executor.post(() -> callback.onReceivePeerVideoSuccess2(rid, uid));
  }

  @Override
  public void onReceivePeerAudioSuccess2(final String rid, final String uid) {
    logger.s(TAG, "onReceivePeerAudioSuccess2 " + rid + " " + uid);
    executor.post(() -> callback.onReceivePeerAudioSuccess2(rid, uid));
  }

  @Override
  public void onPeerLeft2(final String rid, final String uid) {
    logger.s(TAG, "onPeerLeft2 " + rid + " " + uid);
    executor.post(() -> callback.onPeerLeft2(rid, uid));
  }

  @Override
  public void onMessageOutput2(final String rid, final String receiverUid, final String msg) {
    logger.s(TAG, "onMessageOutput2 " + rid + " " + receiverUid + " " + msg);
    executor.post(() -> callback.onMessageOutput2(rid, receiverUid, msg));
  }

  @Override
  public void onMessageOutput3(final String rid, final String receiverUid, final String msg, final String ext) {
    // ext is appended last; a null ext shows as "null" in the log line.
    logger.s(TAG, "onMessageOutput3 " + rid + " " + receiverUid + " " + msg + " " + ext);
    executor.post(() -> callback.onMessageOutput3(rid, receiverUid, msg, ext));
  }

  @Override
  public void onJoinediRoom2(final String rid) {
    logger.s(TAG, "onJoinediRoom2 " + rid);
    executor.post(() -> callback.onJoinediRoom2(rid));
  }

  @Override
  public void onLeftiRoom2(final String rid) {
    logger.s(TAG, "onLeftiRoom2 " + rid);
    executor.post(() -> callback.onLeftiRoom2(rid));
  }

  @Override
  public void onLeftAlliRoom() {
    // Concatenating an empty string keeps the same "name " shape as the other log lines, ending in
    // a trailing space.
    logger.s(TAG, "onLeftAlliRoom " + "");
    executor.post(() -> callback.onLeftAlliRoom());
  }

  @Override
  public void oniRoomDestroyed2(final String rid) {
    logger.s(TAG, "oniRoomDestroyed2 " + rid);
    executor.post(() -> callback.oniRoomDestroyed2(rid));
  }

  @Override
  @Deprecated
  public void onIAEvent(final long rid, final String uid, final String eventContent) {
    logger.s(TAG, "onIAEvent " + rid + " " + uid + " " + eventContent);
    executor.post(() -> callback.onIAEvent(rid, uid, eventContent));
  }

  @Override
  public void onIAEvent2(final String rid, final String uid, final String eventContent) {
    logger.s(TAG, "onIAEvent2 " + rid + " " + uid + " " + eventContent);
    executor.post(() -> callback.onIAEvent2(rid, uid, eventContent));
  }

  @Override
  public void onCameraStart() {
    logger.s(TAG, "onCameraStart " + "");
    executor.post(() -> callback.onCameraStart());
  }

  @Override
  public void onNetworkChange(final int type) {
    logger.s(TAG, "onNetworkChange " + type);
    executor.post(() -> callback.onNetworkChange(type));
  }

  @Override
  public void onAudioDeviceChanged(final AudioDeviceManager.AudioDevice device) {
    logger.s(TAG, "onAudioDeviceChanged " + device);
    executor.post(() -> callback.onAudioDeviceChanged(device));
  }

  @Override
  public void onPlayerVolumeChange(final String rid, final String uid, final String veName, final int volume) {
    // The check only skips the log line; the event is posted either way, so the app's volume
    // updates do not depend on debug logging.
    if (debugLogging) {
      logger.s(TAG, "onPlayerVolumeChange " + rid + " " + uid + " " + veName + " " + volume);
    }
    executor.post(() -> callback.onPlayerVolumeChange(rid, uid, veName, volume));
  }

  @Override
  public void onVeNameChanged(final String rid, final String uid, final String oldVeName, final String newVeName) {
    logger.s(TAG, "onVeNameChanged " + rid + " " + uid + " " + oldVeName + " " + newVeName);
    executor.post(() -> callback.onVeNameChanged(rid, uid, oldVeName, newVeName));
  }

  @Override
  public void onRsSuccess(final String rid) {
    logger.s(TAG, "onRsSuccess " + rid);
    executor.post(() -> callback.onRsSuccess(rid));
  }

  @Override
  public void onUserCapResult(final Map<Cap.User, Map<Cap.User, List<Cap>>> result) {
    // The task captures the map reference, not a copy, so the app reads the map as it is when the
    // task runs.
    logger.s(TAG, "onUserCapResult " + result);
    executor.post(() -> callback.onUserCapResult(result));
  }

  @Override
  public void onError(final int code, final String description) {
    // Errors are always logged before posting, so the log keeps the code and description even if
    // the app's handler throws.
    logger.s(TAG, "onError " + code + " " + description);
    executor.post(() -> callback.onError(code, description));
  }

  @Override
  public void onTranscoderCreated() {
    logger.s(TAG, "onTranscoderCreated " + "");
    executor.post(() -> callback.onTranscoderCreated());
  }

  @Override
  public void onAecStatusChanged(final boolean isOpen) {
    logger.s(TAG, "onAecStatusChanged " + isOpen);
    executor.post(() -> callback.onAecStatusChanged(isOpen));
  }

  @Override
  public void onNetStatusResult(final String type, final String key, final String result) {
    logger.s(TAG, "onNetStatusResult " + type + " " + key + " " + result);
    executor.post(() -> callback.onNetStatusResult(type, key, result));
  }

  @Override
  public void onKickout(final String reason) {
    logger.s(TAG, "onKickout " + reason);
    executor.post(() -> callback.onKickout(reason));
  }

  @Override
  public void onReceiveEventFromPusher(final String rid, final String uid, final String event) {
    logger.s(TAG, "onReceiveEventFromPusher " + rid + " " + uid + " " + event);
    executor.post(() -> callback.onReceiveEventFromPusher(rid, uid, event));
  }

  @Override
  public void onReceiveEventFromPlayer(final String event) {
    logger.s(TAG, "onReceiveEventFromPlayer " + event);
    executor.post(() -> callback.onReceiveEventFromPlayer(event));
  }

  @Override
  public void onOtherPusherDelay(final String uid, final String veName, final int delay) {
    logger.s(TAG, "onOtherPusherDelay " + uid + " " + veName + " " + delay);
    executor.post(() -> callback.onOtherPusherDelay(uid, veName, delay));
  }

  @Override
  public void onSelfAxModeChanged(final int axMode) {
    logger.s(TAG, "onSelfAxModeChanged " + axMode);
    executor.post(() -> callback.onSelfAxModeChanged(axMode));
  }

  @Override
  public void onRoomAxModeChanged(final int axMode) {
    logger.s(TAG, "onRoomAxModeChanged " + axMode);
    executor.post(() -> callback.onRoomAxModeChanged(axMode));
  }

  @Override
  public void onRoomAxModeListChanged(final List<UserAxMode> axModes) {
    logger.s(TAG, "onRoomAxModeListChanged " + axModes);
    // Like the cap map, the list is handed over by reference.
    executor.post(() -> callback.onRoomAxModeListChanged(axModes));
  }

  @Override
  public void onChangeExternalState(final String diffStates) {
    logger.s(TAG, "onChangeExternalState " + diffStates);
    executor.post(() -> callback.onChangeExternalState(diffStates));
  }

  @Override
  public void onChangeSelfExternalState(final String currentStates) {
    logger.s(TAG, "onChangeSelfExternalState " + currentStates);
    executor.post(() -> callback.onChangeSelfExternalState(currentStates));
  }

  @Override
  public void onReceiveAppPrivateData(final String data) {
    logger.s(TAG, "onReceiveAppPrivateData " + data);
    executor.post(() -> callback.onReceiveAppPrivateData(data));
  }

  @Override
  public void onMixerMusicStart() {
    logger.s(TAG, "onMixerMusicStart " + "");
    executor.post(() -> callback.onMixerMusicStart());
  }

  @Override
  public void onMixerMusicProgressChanged(final long progressMs, final float percent) {
    // Gated like onPlayerVolumeChange; with debug logging off the progress event still reaches the
    // app.
    if (debugLogging) {
      logger.s(TAG, "onMixerMusicProgressChanged " + progressMs + " " + percent);
    }
    executor.post(() -> callback.onMixerMusicProgressChanged(progressMs, percent));
  }

  @Override
  public void onMixerMusicError(final int ssrc, final int errorCode) {
    // Mixer errors are logged unconditionally, unlike the mixer's progress events.
    logger.s(TAG, "onMixerMusicError " + ssrc + " " + errorCode);
    executor.post(() -> callback.onMixerMusicError(ssrc, errorCode));
  }

  @Override
  public void onMixerMusicFinished(final int ssrc) {
    logger.s(TAG, "onMixerMusicFinished " + ssrc);
    executor.post(() -> callback.onMixerMusicFinished(ssrc));
  }

  @Override
  public void onChangeVeName(final String rid, final String uid, final String oldVeName, final String newVeName) {
    logger.s(TAG, "onChangeVeName " + rid + " " + uid + " " + oldVeName + " " + newVeName);
    executor.post(() -> callback.onChangeVeName(rid, uid, oldVeName, newVeName));
  }

  @Override
  public void onMainVeLeft(final String veMainName) {
    logger.s(TAG, "onMainVeLeft " + veMainName);
    executor.post(() -> callback.onMainVeLeft(veMainName));
  }

  @Override
  public void onPeerVeJoined(final String rid, final String uid, final String veName) {
    logger.s(TAG, "onPeerVeJoined " + rid + " " + uid + " " + veName);
    executor.post(() -> callback.onPeerVeJoined(rid, uid, veName));
  }

  @Override
  public void onPeerVeLeft(final String rid, final String uid, final String veName) {
    logger.s(TAG, "onPeerVeLeft " + rid + " " + uid + " " + veName);
    executor.post(() -> callback.onPeerVeLeft(rid, uid, veName));
  }

  @Override
  public void onReceiveAppMessage(final String rid, final String senderUid, final String senderVeName, final String msg) {
    logger.s(TAG, "onReceiveAppMessage " + rid + " " + senderUid + " " + senderVeName + " " + msg);
    executor.post(() -> callback.onReceiveAppMessage(rid, senderUid, senderVeName, msg));
  }

  @Override
  public void onMetronomeStopped() {
    logger.s(TAG, "onMetronomeStopped " + "");
    executor.post(() -> callback.onMetronomeStopped());
  }

  @Override
  public void onPsTimerFired(final String tag) {
    // The tag is passed through unchanged, after the same log-then-post steps as every other
    // event.
    logger.s(TAG, "onPsTimerFired " + tag);
    executor.post(() -> callback.onPsTimerFired(tag));
  }
}
