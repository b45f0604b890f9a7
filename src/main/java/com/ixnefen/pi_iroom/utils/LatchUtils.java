/*
 * Waits on a CountDownLatch for up to a timeout without letting interrupts cut the wait short,
 * then restores the thread's interrupt flag once waiting is over.
 */
package com.ixnefen.pi_iroom.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LatchUtils {

  public static boolean awaitUninterruptibly(CountDownLatch latch, long timeoutMs) {
    boolean interrupted = false;
    long remainingTimeMs = timeoutMs;
    final long startTimeNs = System.nanoTime();
    try {
      for (; ; ) {
        try {
          // Returns true once the count reaches zero and false when the remaining time runs out.
          return latch.await(remainingTimeMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
          interrupted = true;
          // After an interrupt the wait restarts with only what is left of the original timeout;
          // for example, a 1000 ms timeout interrupted at 300 ms resumes with 700 ms.
          final long elapsedTimeMs =
              TimeUnit.MILLISECONDS.convert(System.nanoTime() - startTimeNs, TimeUnit.NANOSECONDS);
          remainingTimeMs = timeoutMs - elapsedTimeMs;
          if (remainingTimeMs <= 0) {
            return false;
          }
        }
      }
    } finally {
      // restore the interrupt flag only once waiting is over
      if (interrupted) {
        Thread.currentThread().interrupt();
      }
    }
  }
}
