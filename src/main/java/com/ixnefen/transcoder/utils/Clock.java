package com.ixnefen.transcoder.utils;

/**
 * Time base of encoded frames: wall-clock milliseconds.
 */
public class Clock {
    public long nowMs() {
        return System.currentTimeMillis();
    }
}
