/*
 * Owns a fixed number of byte arrays that a Camera1 device fills with preview frames.
 * allocateBuffers sizes them for one NV21 frame, queueAll hands them to the camera, and release
 * drops them; all three lock the pool.
 */
package com.ixnefen.transcoder.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;

/**
 * The preview buffers handed to a Camera1 device (addCallbackBuffer), sized for NV21 frames.
 */
class CameraBufferPool {
    static class PreviewSize {
        final int width;
        final int height;

        PreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final int count;
    private byte[][] buffers = new byte[0][];

    CameraBufferPool(int count) {
        this.count = count;
    }

    synchronized void allocateBuffers(Camera camera, PreviewSize size) {
        // NV21 is 12 bits per pixel, so 640 x 480 needs 640*480*12/8 = 460800 bytes per buffer.
        int bytes = size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        buffers = new byte[count][];
        for (int i = 0; i < count; i++) {
            buffers[i] = new byte[bytes];
        }
    }

    /** Gives every buffer to the camera. */
    synchronized void queueAll(Camera camera) {
        for (byte[] buffer : buffers) camera.addCallbackBuffer(buffer);
    }

    synchronized void release() {
        buffers = new byte[0][];
    }
}
