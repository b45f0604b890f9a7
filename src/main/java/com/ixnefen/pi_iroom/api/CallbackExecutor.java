package com.ixnefen.pi_iroom.api;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the thread that delivers callbacks to the app (the UI thread on Android).
 */
public interface CallbackExecutor extends Executor {
  void post(Runnable task);

  /**
   * Returns a handle for cancel.
   */
  Object postDelayed(Runnable task, long delayMs);

  void cancel(Object handle);

  /**
   * Runs the task at once when already on the callback thread, else posts it.
   */
  void runOnCallbackThread(Runnable task);
}
