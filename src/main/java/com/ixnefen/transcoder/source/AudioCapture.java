package com.ixnefen.transcoder.source;

/**
 * Captures mic audio into an AudioEngine. init starts the capture (negative on failure) and
 * release stops it.
 */
public interface AudioCapture {
    int startCapture();

    void stopCapture();

    /** A capture flag of the backend (for Java capture: the voice communication input). */
    void setFlag(boolean flag);

    default int init() {
        return startCapture();
    }

    default void release() {
        stopCapture();
    }
}
