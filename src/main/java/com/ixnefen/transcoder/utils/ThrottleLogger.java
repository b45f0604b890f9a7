package com.ixnefen.transcoder.utils;

import android.os.SystemClock;

/**
 * Keeps per-frame logging down: log() counts an occurrence and answers true for the first one and
 * then once every interval occurrences. occurs() is how many were counted up to the last true.
 */
public class ThrottleLogger {
    private final int interval;
    private int count;
    private int occurs;
    private boolean first = true;
    private long windowStartMs;
    private long windowMs;

    public ThrottleLogger(int interval) {
        this.interval = interval;
    }

    public synchronized boolean log() {
        count++;
        if (!first && count < interval) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        occurs = count;
        windowMs = first ? 0 : now - windowStartMs;
        windowStartMs = now;
        count = 0;
        first = false;
        return true;
    }

    public synchronized int occurs() {
        return occurs;
    }

    /**
     * Mean time in ms between the occurrences of the last window.
     */
    public synchronized float averageInterval() {
        return occurs == 0 ? 0 : windowMs / (float) occurs;
    }

    public synchronized void reset() {
        count = 0;
        occurs = 0;
        first = true;
    }
}
