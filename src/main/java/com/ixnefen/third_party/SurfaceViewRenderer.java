/*
 * Ties a SurfaceView's surface lifecycle to an EglRenderer. The EGL surface is made in
 * surfaceCreated and dropped in surfaceDestroyed. Frames given to onFrame, and the scale,
 * orientation and black-frame settings, go straight to the renderer. init hands over the shared
 * EGL context and config attributes, and release frees the renderer.
 */
package com.ixnefen.third_party;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView that shows the video frames it is given. Surface events are passed on to the
 * listener given at construction.
 */
public class SurfaceViewRenderer extends SurfaceView implements SurfaceHolder.Callback, VideoSink {
    private final EglRenderer eglRenderer;
    private final SurfaceHolder.Callback listener;

    public SurfaceViewRenderer(Context context, SurfaceHolder.Callback listener, int rotation,
                               boolean mirrorHorizontal, boolean mirrorVertical) {
        super(context);
        this.listener = listener;
        eglRenderer = new EglRenderer("SurfaceViewRenderer", rotation, mirrorHorizontal, mirrorVertical);
        // Registers this object for surface events; the listener hears of each event only after
        // the renderer has handled it.
        getHolder().addCallback(this);
    }

    public void init(EglBase.Context sharedContext, int[] configAttributes) {
        eglRenderer.init(sharedContext, configAttributes);
    }

    public void setScaleType(int scaleType) {
        eglRenderer.setScaleType(scaleType);
    }

    public void updateOrientation(int orientation) {
        eglRenderer.updateOrientation(orientation);
    }

    public void setBlackFrame(boolean black) {
        eglRenderer.setBlackFrame(black);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        eglRenderer.onFrame(frame);
    }

    public void release() {
        eglRenderer.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        eglRenderer.createEglSurface(holder.getSurface());
        if (listener != null) listener.surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (listener != null) listener.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The EGL surface is released before the listener is told the surface is gone.
        eglRenderer.releaseEglSurface();
        if (listener != null) listener.surfaceDestroyed(holder);
    }
}
