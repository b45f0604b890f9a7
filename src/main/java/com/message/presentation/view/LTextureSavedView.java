/*
 * TextureView that holds on to its first SurfaceTexture, plus a Surface built on it, instead of
 * letting them go when the view's surface is destroyed. An internal listener takes the real
 * TextureView callbacks, stores the texture, and puts it back when the view later gets a different
 * one. The caller's listener is kept apart: it hears availability only while no texture is held,
 * and the caller's return from onSurfaceTextureDestroyed decides whether everything is released.
 * releaseSurface clears the held state, so the next available callback starts over.
 */
package com.message.presentation.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class LTextureSavedView extends TextureView {

    /**
     * Surface wrapping the held texture; built once per held texture and handed out by getSurface.
     */
    private Surface surface;

    /**
     * Texture kept across destroy callbacks; null before the first available callback and after
     * releaseSurface.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * Caller's listener; kept here because the real TextureView listener slot is taken by
     * initListener.
     */
    private SurfaceTextureListener surfaceTextureListener;

    /**
     * True from an available callback until the next destroy callback or releaseSurface.
     */
    private boolean surfaceAvailable;

    /**
     * Given the texture just before releaseSurface releases it.
     */
    private OnDestroyListener onDestroyListener;

    public LTextureSavedView(Context context) {
        this(context, null);
    }

    public LTextureSavedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LTextureSavedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListener();
    }

    public interface OnDestroyListener {
        void onDestroy(SurfaceTexture surfaceTexture);
    }

    public void setOnDestroyListener(OnDestroyListener onDestroyListener) {
        this.onDestroyListener = onDestroyListener;
    }

    private void initListener() {
        // Calls super because the overridden setSurfaceTextureListener only stores the caller's
        // listener.
        super.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                surfaceAvailable = true;

                // First texture: keep it, wrap it in a Surface and tell the caller.
                if (surfaceTexture == null) {
                    surfaceTexture = surface;
                    LTextureSavedView.this.surface = new Surface(surfaceTexture);
                    if (surfaceTextureListener != null) {
                        surfaceTextureListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
                    }
                } else {
                    // A texture is already held: the view got a fresh one, so the held one is set
                    // back; the fresh one is not stored and the caller is not told.
                    if (getSurfaceTexture() != surfaceTexture) {
                        setSurfaceTexture(surfaceTexture);
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (surfaceTextureListener != null) {
                    surfaceTextureListener.onSurfaceTextureSizeChanged(surface, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                surfaceAvailable = false;
                // Returning false tells TextureView not to release the texture, which is what lets
                // it be reused; with no caller listener the texture is always kept.
                boolean result = false;

                if (surfaceTextureListener != null) {
                    result = surfaceTextureListener.onSurfaceTextureDestroyed(surface);
                }

                // When the caller agrees to destruction, the held texture and Surface are released
                // too and the fields reset.
                if (result) {
                    releaseSurface();
                }

                return result;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (surfaceTextureListener != null) {
                    surfaceTextureListener.onSurfaceTextureUpdated(surface);
                }
            }
        });
    }

    public void restoreSurfaceTexture() {
        // Reattaches only when a texture is held, its Surface is still valid and the view is not
        // already using it.
        if (surfaceTexture != null && surface != null && surface.isValid() && surfaceTexture != getSurfaceTexture()) {
            setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible again puts the held texture back in case the view was given another
        // one.
        if (visibility == VISIBLE) {
            restoreSurfaceTexture();
        }
    }

    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        // Does not register with TextureView; this listener only receives calls forwarded by the
        // internal one.
        this.surfaceTextureListener = listener;
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * onDestroyListener sees the texture before it is released, then both fields are nulled so
     * later calls treat the view as empty; a second call only clears the flag.
     */
    public void releaseSurface() {
        surfaceAvailable = false;
        if (surfaceTexture != null) {
            if (onDestroyListener != null) {
                onDestroyListener.onDestroy(surfaceTexture);
            }
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public boolean isSurfaceAvailable() {
        return surfaceAvailable;
    }
}
