/*
 * A TextureView that keeps its first SurfaceTexture, plus a Surface wrapping it, across
 * re-creation. The kept texture is reattached when the platform offers a new one or the window
 * becomes visible. The view installs its own internal listener, stores any listener set from
 * outside, and forwards events to it. The outside listener hears about availability only for the
 * first texture. The texture and Surface are released only when the outside listener's destroyed
 * callback returns true or releaseSurface is called. After that, the next available texture is
 * adopted afresh.
 */
package com.telvifen.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class LTextureSavedView extends TextureView {

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * The caller's listener. The overridden setSurfaceTextureListener stores it here instead of
     * replacing the internal one.
     */
    private SurfaceTextureListener surfaceListener;
    private OnSurfaceDestroyListener destroyListener;
    private boolean surfaceReady;// surfaceTexture的确存在并且可用

    public LTextureSavedView(Context context) {
        this(context, null);
    }

    public LTextureSavedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LTextureSavedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        installListener();
    }

    public void setOnDestroyListener(OnSurfaceDestroyListener listener){
        destroyListener = listener;
    }

    private void installListener() {
        // Calling super bypasses this class's override, which would only store the listener.
        super.setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                surfaceReady = true;
                // The first texture is kept, wrapped and announced. Later textures are swapped out
                // for the kept one so that existing content and the Surface stay valid.
                if (LTextureSavedView.this.surfaceTexture == null) {
                    LTextureSavedView.this.surfaceTexture = surface;
                    LTextureSavedView.this.surface = new Surface(surfaceTexture);
                    if (surfaceListener != null) {
                        surfaceListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
                    }
                } else {
                    if (getSurfaceTexture() != surfaceTexture) {
                        setSurfaceTexture(surfaceTexture);
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (surfaceListener != null) {
                    surfaceListener.onSurfaceTextureSizeChanged(surface, width, height);
                }
            }

            /**
             * return the value of underlaying listener's calling,{@link SurfaceTexture#release()} will
             * not invoke by this view, only when the underlaying listener returns {@code true}
             * this view will release the surfacetexture.
             */
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                surfaceReady = false;
                // Without an outside listener, release is false and the texture survives.
                boolean release = surfaceListener != null && surfaceListener.onSurfaceTextureDestroyed(surface);
                if(release){
                    LTextureSavedView.this.releaseSurface();
                }
                return release;
            }


            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (surfaceListener != null) {
                    surfaceListener.onSurfaceTextureUpdated(surface);
                }
            }
        });
    }

    public void restoreSurface() {
        // Reattaches only when both objects exist, the Surface is still valid, and the view isn't
        // already using the kept texture.
        if (surfaceTexture != null && surface != null && surface.isValid() && surfaceTexture != getSurfaceTexture()) {
            setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible again is when a kept texture may need reattaching.
        if (visibility == VISIBLE) {
            restoreSurface();
        }
    }

    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        surfaceListener = listener;
    }

    public Surface getSurface() {
        // Returns null before the first texture becomes available and after releaseSurface.
        return surface;
    }

    public void releaseSurface(){
        surfaceReady = false;
        if (surfaceTexture != null) {
            if(destroyListener != null){
                // The destroy listener runs before release, so it can still use the texture.
                // Clearing the fields afterwards makes the next available callback treat its
                // texture as the first one.
                destroyListener.onSurfaceDestroyed(surfaceTexture);
            }
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if(surface != null){
            surface.release();
            surface = null;
        }
    }

    public boolean isSurfaceReady(){
        return surfaceReady;
    }




    public interface OnSurfaceDestroyListener{
        void onSurfaceDestroyed(SurfaceTexture surfaceTexture);
    }
}
