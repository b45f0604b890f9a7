package com.ixnefen.transcoder.utils;

/**
 * Format of the frames the app pushes into a proxy video source.
 */
public class VideoSourceInfo extends SourceInfo {
    public final int width;
    public final int height;

    public VideoSourceInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "VideoSourceInfo{" + width + "x" + height + "}";
    }
}
