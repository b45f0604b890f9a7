package com.ixnefen.third_party;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on another thread and waits for it, with a time limit. Interrupts while waiting are
 * ignored (and restored afterwards). On the target thread itself the work runs at once.
 */
public class ThreadUtils {
    private static final String TAG = "ThreadUtils";

    /**
     * Runs the callable on the executor and returns its result, or null when it did not finish in
     * time. An exception of the callable is rethrown.
     */
    public static <T> T invokeAtFrontUninterruptibly(String name, ExecutorService executor, long timeoutMs,
                                                     Callable<T> callable) throws Exception {
        Future<T> future = executor.submit(callable);
        boolean interrupted = false;
        long deadline = System.currentTimeMillis() + timeoutMs;
        try {
            while (true) {
                try {
                    return future.get(Math.max(0, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    interrupted = true;
                } catch (java.util.concurrent.TimeoutException e) {
                    android.util.Log.e(TAG, name + " timed out after " + timeoutMs + " ms");
                    return null;
                } catch (java.util.concurrent.ExecutionException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
                }
            }
        } finally {
            if (interrupted) Thread.currentThread().interrupt();
        }
    }

    /**
     * Posts the runnable at the front of the handler's queue and waits until it has run or the
     * time is up. An exception thrown by the runnable is rethrown here.
     */
    public static void invokeAtFrontUninterruptibly(String name, Handler handler, long timeoutMs, Runnable runnable) {
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            runnable.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        final RuntimeException[] error = new RuntimeException[1];
        boolean posted = handler.postAtFrontOfQueue(() -> {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                error[0] = e;
            }
            done.countDown();
        });
        if (!posted) {
            android.util.Log.e(TAG, name + ": handler is dead");
            return;
        }
        boolean interrupted = false;
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            try {
                if (!done.await(Math.max(0, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) {
                    android.util.Log.e(TAG, name + " timed out after " + timeoutMs + " ms");
                }
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
        if (error[0] != null) throw error[0];
    }
}
