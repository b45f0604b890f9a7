package com.ixnefen.third_party;

/**
 * Receives video frames.
 */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
