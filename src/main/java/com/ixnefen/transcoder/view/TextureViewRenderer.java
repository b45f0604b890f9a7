/*
 * Draws the video frames it receives on a TextureView by handing each onFrame to an EglRenderer,
 * and ties that renderer's EGL surface to the view's surface texture lifetime. The view is its own
 * SurfaceTextureListener: it creates the EGL surface when the texture becomes available, releases
 * it when the texture is destroyed, and forwards every texture event to the optional outer
 * listener. init passes the shared EGL context and config attributes to the renderer, and the
 * scale, orientation and black-frame setters pass straight through to it.
 */
package com.ixnefen.transcoder.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.ixnefen.third_party.EglBase;
import com.ixnefen.third_party.EglRenderer;
import com.ixnefen.third_party.VideoFrame;
import com.ixnefen.third_party.VideoSink;

/**
 * A TextureView that shows the video frames it is given. Surface texture events are passed on to
 * the listener given at construction.
 */
public class TextureViewRenderer extends TextureView implements TextureView.SurfaceTextureListener, VideoSink {
    private final EglRenderer eglRenderer;
    /**
     * May be null; every forwarding callback checks it before use.
     */
    private final SurfaceTextureListener listener;

    public TextureViewRenderer(Context context, SurfaceTextureListener listener, int rotation,
                               boolean mirrorHorizontal, boolean mirrorVertical) {
        super(context);
        this.listener = listener;
        eglRenderer = new EglRenderer("TextureViewRenderer", rotation, mirrorHorizontal, mirrorVertical);
        // A TextureView holds a single listener, so calling setSurfaceTextureListener anywhere
        // else would replace this one, and the EGL surface would then never be created or
        // released.
        setSurfaceTextureListener(this);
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
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The EGL surface is created before the outer listener hears of the texture, so the
        // renderer already has a target by the time the listener reacts.
        eglRenderer.createEglSurface(surface);
        if (listener != null) listener.onSurfaceTextureAvailable(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (listener != null) listener.onSurfaceTextureSizeChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        eglRenderer.releaseEglSurface();
        if (listener != null) listener.onSurfaceTextureDestroyed(surface);
        // Returning true tells TextureView that it may release the SurfaceTexture after this call,
        // since the EGL surface on it has already been released above.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (listener != null) listener.onSurfaceTextureUpdated(surface);
    }
}
