package com.ixnefen.third_party;

/**
 * An I420 frame in memory whose bytes are replaced by each update: a Y plane of stride by height,
 * then U and V planes of half stride by half height. Not reference counted: the owner reuses it.
 */
public class ReusableFrameBuffer implements VideoFrame.Buffer {
    private byte[] data;
    private int width;
    private int height;
    private int stride;

    public void update(byte[] data, int width, int height, int stride) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.stride = stride;
    }

    public byte[] getData() {
        return data;
    }

    public int getStride() {
        return stride;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void retain() {
    }

    @Override
    public void release() {
    }
}
