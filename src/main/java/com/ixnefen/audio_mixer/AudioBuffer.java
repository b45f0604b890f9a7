package com.ixnefen.audio_mixer;

/**
 * A byte buffer and how many of its bytes hold data.
 */
public class AudioBuffer {
    private final byte[] mBuffer;
    private int mSize;

    public AudioBuffer(byte[] buffer, int size) {
        mBuffer = buffer;
        mSize = size;
    }

    public byte[] getBuffer() {
        return mBuffer;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }
}
