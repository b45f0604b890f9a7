/*
 * A singleton that routes uncaught errors to one listener. Installing posts a task to the main
 * looper that calls Looper.loop() inside an endless try/catch. An exception thrown while the main
 * thread handles a message therefore reaches the listener, and the loop restarts instead of the
 * thread dying. Errors on other threads go through a default uncaught-exception handler, and each
 * setListener call repeats the whole installation.
 */
package com.telvifen.features.debugtools;

import android.os.Handler;
import android.os.Looper;

public class CrashHandler {
    private static final String TAG = "CrashHandler";

    private static CrashHandler instance = new CrashHandler();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    private ExceptionListener listener;

    /**
     * A second call posts another nested loop and replaces the default handler again. The latest
     * listener wins because both paths read the field only when an error occurs.
     */
    public void setListener(ExceptionListener listener) {
        install(listener);
    }

    private void install(ExceptionListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Looper.loop();//主线程的异常会从这里抛出
                    } catch (Throwable e) {
                        // With a null listener the error is swallowed and the main loop simply
                        // keeps running.
                        if (CrashHandler.this.listener != null){
                            CrashHandler.this.listener.onException(Looper.getMainLooper().getThread(), e);
                        }
                    }
                }
            }
        });
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (CrashHandler.this.listener != null) {
                    CrashHandler.this.listener.onException(t, e);
                }
            }
        });
    }

    public interface ExceptionListener {
        void onException(Thread thread, Throwable error);
    }
}
