/*
 * Counts call() invocations under the instance lock and fires onReached once the count reaches the
 * threshold, either inline or on the given executor when one is supplied; NOOP is an Action that
 * does nothing.
 */
package com.ixnefen.pi_iroom.utils;

import java.util.concurrent.Executor;

public abstract class CountdownTask implements Action {

  private final int threshold;

  private final Executor executor;

  private int count;

  public CountdownTask(int threshold) {
    this(null, threshold);
  }

  public CountdownTask(Executor executor, int threshold) {
    this.executor = executor;
    this.threshold = threshold;
  }

  @Override
  public synchronized void call() {
    ++count;
    if (count < threshold) {
      return;
    }
    // The counter is parked at Integer.MIN_VALUE so later calls stay far below the threshold and
    // onReached does not fire again; a threshold of 1 or less fires on the first call.
    count = Integer.MIN_VALUE;
    if (executor != null) {
      executor.execute(this::onReached);
    } else {
      onReached();
    }
  }

  public abstract void onReached();

  public static final Action NOOP = CountdownTask::noop;

  private static void noop() {}
}
