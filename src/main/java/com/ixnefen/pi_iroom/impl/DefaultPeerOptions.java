/*
 * Runs callback work on the main thread through one Handler bound to the main Looper; execute and
 * post enqueue work in the same way.
 */
package com.ixnefen.pi_iroom.impl;

import android.os.Handler;
import android.os.Looper;

import com.ixnefen.pi_iroom.api.CallbackExecutor;

/**
 * Callbacks of a peer run on the main thread.
 */
public class DefaultPeerOptions implements CallbackExecutor {
  private final Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public void execute(Runnable task) {
    post(task);
  }

  @Override
  public void post(Runnable task) {
    handler.post(task);
  }

  @Override
  public Object postDelayed(Runnable task, long delayMs) {
    // The Runnable itself is the handle, so cancel removes every pending post of that same
    // Runnable, not only this one.
    handler.postDelayed(task, delayMs);
    return task;
  }

  @Override
  public void cancel(Object handle) {
    if (handle instanceof Runnable) {
      handler.removeCallbacks((Runnable) handle);
    }
  }

  @Override
  public void runOnCallbackThread(Runnable task) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      task.run();
    } else {
      handler.post(task);
    }
  }
}
