/*
 * Lets one object carry frame after frame. setTexture and setSizeAndTransform overwrite the fields
 * in place, and a lock-guarded count decides when the owner gets the buffer back. The caller
 * chooses the starting count; each retain adds one and each release removes one.
 */
package com.ixnefen.third_party;

import android.graphics.Matrix;
import android.os.Handler;

/**
 * A frame held in a GL texture whose id, type, size and transform are set again for each frame.
 * releaseCallback runs on toI420Handler (or at once without one) when the last user releases it.
 */
public class ReusableTextureBuffer implements VideoFrame.TextureBuffer {
    private int width;
    private int height;
    private VideoFrame.TextureBuffer.a type;
    private int id;
    private Matrix transformMatrix;
    private final Handler toI420Handler;
    private int refCount;
    private final Runnable releaseCallback;

    /**
     * refCount is the starting number of users; with 1, a single release triggers the callback.
     */
    public ReusableTextureBuffer(int width, int height, VideoFrame.TextureBuffer.a type, int id, Matrix transformMatrix,
             Handler toI420Handler, int refCount, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.id = id;
        this.transformMatrix = transformMatrix;
        this.toI420Handler = toI420Handler;
        this.refCount = refCount;
        this.releaseCallback = releaseCallback;
    }

    public void setSizeAndTransform(int width, int height, Matrix transformMatrix) {
        this.width = width;
        this.height = height;
        this.transformMatrix = transformMatrix;
    }

    public void setTexture(int id, VideoFrame.TextureBuffer.a type) {
        this.id = id;
        this.type = type;
    }

    @Override
    public VideoFrame.TextureBuffer.a getType() {
        return type;
    }

    @Override
    public int getTextureId() {
        return id;
    }

    @Override
    public Matrix getTransformMatrix() {
        return transformMatrix;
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
    public synchronized void retain() {
        ++refCount;
    }

    @Override
    public void release() {
        boolean last;
        synchronized (this) {
            // Only the count change is locked. The lock is not held while the callback runs or is
            // posted.
            last = --refCount == 0;
        }
        // The callback fires only when the count lands exactly on zero; a release past zero leaves
        // last false and runs nothing.
        if (last && releaseCallback != null) {
            if (toI420Handler != null) toI420Handler.post(releaseCallback);
            else releaseCallback.run();
        }
    }
}
