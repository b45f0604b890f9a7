/*
 * Immutable width and height of a frame; toString prints them as width x height, for example
 * 1280x720.
 */
package com.ixnefen.transcoder.utils;

public class FrameSize {
    private final int width;
    private final int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
