/*
 * Each mixer event goes through deliver, which checks the app callback and either posts the
 * forwarding lambda to the executor or writes an error log naming the event. The callback is fixed
 * at construction, so a null one makes every event log-only for the wrapper's whole life. Only
 * onMixerMusicError also writes a status line first, so with a null callback it leaves two log
 * lines.
 */
package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.CallbackExecutor;
import com.ixnefen.pi_iroom.api.Logger;

/**
 * Delivers the mixer events to the app's MixerCallback on the callback thread. With a null app
 * callback the events are only logged.
 */
public class MixerCallbackWrapper implements PIiRoomShared.MixerCallback {
  private static final String TAG = "MixerCallback";

  private final CallbackExecutor executor;
  private final PIiRoomShared.MixerCallback callback;
  private final Logger logger;

  public MixerCallbackWrapper(CallbackExecutor executor, PIiRoomShared.MixerCallback callback, Logger logger) {
    this.executor = executor;
    this.callback = callback;
    this.logger = logger;
  }

  /**
   * The null check runs on the calling thread before posting, so a posted lambda never meets a
   * null callback.
   */
  private void deliver(String event, Runnable task) {
    if (callback == null) {
      logger.e(TAG, event + " but callback is null");
      return;
    }
    executor.post(task);
  }

  @Override
  public void onMetronomeStopped() {
    deliver("onMetronomeStopped", () -> callback.onMetronomeStopped());
  }

  @Override
  public void onProgressChanged(long progressMs, float percent) {
    deliver("onProgressChanged", () -> callback.onProgressChanged(progressMs, percent));
  }

  @Override
  public void onMixerMusicError(int ssrc, int errorCode) {
    logger.s(TAG, "onMixerMusicError " + ssrc + " " + errorCode);
    deliver("onMixerMusicError", () -> callback.onMixerMusicError(ssrc, errorCode));
  }

  @Override
  public void onMixerMusicStart() {
    deliver("onMixerMusicStart", () -> callback.onMixerMusicStart());
  }

  @Override
  public void onMixerMusicFinished(int ssrc) {
    deliver("onMixerMusicFinished", () -> callback.onMixerMusicFinished(ssrc));
  }
}
