/*
 * Owns a HandlerThread with its own EGL context and an OES texture wrapped in a SurfaceTexture;
 * producers draw into that SurfaceTexture and each new image is latched on the thread and passed
 * to the listener as a VideoFrame. The constructor waits for the GL setup on the thread,
 * setFrameFormat sets the size, rotation and facing stamped on later frames, and release tears
 * down GL objects on the thread before quitting it. One ReusableTextureBuffer and one VideoFrame
 * are reused for every frame.
 */
package com.ixnefen.transcoder.source;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

import com.ixnefen.third_party.EglBase;
import com.ixnefen.third_party.ThreadUtils;
import com.ixnefen.third_party.VideoFrame;
import com.ixnefen.third_party.ReusableTextureBuffer;

/**
 * A SurfaceTexture on an external (OES) texture, on a GL thread of its own: whatever a camera or
 * virtual display draws into it comes out as texture VideoFrames to the listener, on that thread.
 */
class SurfaceTextureHelper implements SurfaceTexture.OnFrameAvailableListener {
    interface FrameListener {
        void onTextureFrame(VideoFrame frame);
    }

    private final Handler handler;
    private final FrameListener listener;
    private EglBase eglBase;
    private int oesTexture;
    private SurfaceTexture surfaceTexture;
    private ReusableTextureBuffer buffer;
    private VideoFrame frame;
    private int width;
    private int height;
    private int rotation;
    private int cameraFace;

    SurfaceTextureHelper(String name, EglBase.Context sharedContext, FrameListener listener) {
        this.listener = listener;
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
        ThreadUtils.invokeAtFrontUninterruptibly(name + " create", handler, 8000L, () -> {
            eglBase = EglBase.create(sharedContext);
            // A 1x1 pbuffer lets the context be made current with no window, which texture
            // creation and updateTexImage need.
            eglBase.createPbufferSurface(1, 1);
            eglBase.makeCurrent();
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            oesTexture = ids[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            surfaceTexture = new SurfaceTexture(oesTexture);
            // Frame callbacks are delivered through this thread's handler, where the EGL context
            // is current.
            surfaceTexture.setOnFrameAvailableListener(this, handler);
            buffer = new ReusableTextureBuffer(0, 0, VideoFrame.TextureBuffer.a.OES, oesTexture, null, null, 1, null);
            // Created once here and reset for each frame in onFrameAvailable.
            frame = new VideoFrame(buffer, 0, 0L);
        });
    }

    SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    Handler getHandler() {
        return handler;
    }

    /** Size, rotation and camera facing the next frames carry. */
    void setFrameFormat(int width, int height, int rotation, int cameraFace) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.cameraFace = cameraFace;
        // Makes producers such as the camera or the virtual display render buffers of this size.
        if (surfaceTexture != null) surfaceTexture.setDefaultBufferSize(width, height);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // Latches the newest image into the OES texture; this has to run on the thread whose
        // context owns the texture.
        texture.updateTexImage();
        float[] m = new float[16];
        texture.getTransformMatrix(m);
        Matrix matrix = new Matrix();
        // Converts the column-major 4x4 GL texture matrix to a row-major 3x3 Android Matrix by
        // keeping the x, y and w rows and columns and dropping z: the first row is m[0], m[4],
        // m[12].
        matrix.setValues(new float[]{m[0], m[4], m[12], m[1], m[5], m[13], m[3], m[7], m[15]});
        buffer.setSizeAndTransform(width, height, matrix);
        // The same frame object is reset and handed over each time, so a listener that keeps it
        // sees its contents change with the next frame.
        frame.reset(buffer, rotation, cameraFace, texture.getTimestamp());
        listener.onTextureFrame(frame);
    }

    void release() {
        ThreadUtils.invokeAtFrontUninterruptibly("SurfaceTextureHelper release", handler, 8000L, () -> {
            if (surfaceTexture != null) {
                // The listener is removed first so no further frames arrive while the texture is
                // torn down.
                surfaceTexture.setOnFrameAvailableListener(null);
                surfaceTexture.release();
                surfaceTexture = null;
            }
            if (oesTexture != 0) {
                GLES20.glDeleteTextures(1, new int[]{oesTexture}, 0);
                oesTexture = 0;
            }
            if (eglBase != null) {
                eglBase.release();
                eglBase = null;
            }
        });
        // quitSafely lets messages already queued finish before the thread ends.
        handler.getLooper().quitSafely();
    }
}
