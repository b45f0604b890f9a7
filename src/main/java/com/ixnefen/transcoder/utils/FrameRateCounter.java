package com.ixnefen.transcoder.utils;

import android.os.SystemClock;

import com.ixnefen.transcoder.PSLog;

/**
 * Counts frames and logs the measured frame rate once per report interval (ms). An interval of 0
 * or less turns the report off.
 */
public class FrameRateCounter {
    private static final String TAG = "FrameRateCounter";
    private final int mediaType;
    private final long reportIntervalMs;
    private long windowStartMs = -1;
    private int frames;

    public FrameRateCounter(int mediaType, long reportIntervalMs) {
        this.mediaType = mediaType;
        this.reportIntervalMs = reportIntervalMs;
    }

    public synchronized void onFrame(int id) {
        if (reportIntervalMs <= 0) return;
        long now = SystemClock.elapsedRealtime();
        if (windowStartMs < 0) windowStartMs = now;
        frames++;
        long elapsed = now - windowStartMs;
        if (elapsed >= reportIntervalMs) {
            PSLog.s(TAG, LogUtil.mediaType(mediaType) + " @" + id + " fps " + (frames * 1000f / elapsed));
            frames = 0;
            windowStartMs = now;
        }
    }
}
