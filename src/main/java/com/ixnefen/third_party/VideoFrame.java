package com.ixnefen.third_party;

import android.graphics.Matrix;

/**
 * A video frame: a buffer (pixels in memory or a GL texture) with rotation, the facing of the
 * camera that took it and a timestamp in ns. retain/release count the users of the buffer.
 */
public class VideoFrame {
    public interface Buffer {
        int getWidth();

        int getHeight();

        void retain();

        void release();
    }

    /**
     * A frame in a GL texture: an external (OES, camera or surface) or a plain RGB texture.
     */
    public interface TextureBuffer extends Buffer {
        enum a {
            OES(0x8D65),
            RGB(0x0DE1);

            private final int glTarget;

            a(int glTarget) {
                this.glTarget = glTarget;
            }

            public int getGlTarget() {
                return glTarget;
            }
        }

        a getType();

        int getTextureId();

        /** Maps unit texture coordinates to the texture; null means identity. */
        Matrix getTransformMatrix();
    }

    private Buffer buffer;
    private int rotation;
    private int cameraFace;
    private long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        reset(buffer, rotation, 0, timestampNs);
    }

    /** Points this frame object at another buffer, so it can be reused for each new frame. */
    public void reset(Buffer buffer, int rotation, int cameraFace, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.cameraFace = cameraFace;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public int getCameraFace() {
        return cameraFace;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public void retain() {
        buffer.retain();
    }

    public void release() {
        buffer.release();
    }
}
