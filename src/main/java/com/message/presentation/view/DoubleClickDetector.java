package com.message.presentation.view;

import android.os.SystemClock;

/**
 * Tells a second tap within interval milliseconds of the first. Each tap is handed over with
 * setListener(); the second of a pair calls the listener's onDoubleClick.
 */
public class DoubleClickDetector {

    public interface Listener {
        void onDoubleClick();
    }

    private final long interval;
    private final Listener listener;
    private long lastClickTime;

    public DoubleClickDetector(long interval, Listener listener) {
        this.interval = interval;
        this.listener = listener;
    }

    public void setListener() {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime <= interval) {
            lastClickTime = 0;
            listener.onDoubleClick();
        } else {
            lastClickTime = now;
        }
    }
}
