/*
 * A TextureView render target that measures itself through MeasureHelper, keeps the current
 * SurfaceTexture and its size, and forwards texture lifecycle events to registered
 * IRenderCallbacks, each of which gets one SurfaceHolder wrapper. Unlike the SurfaceView variant,
 * it applies rotation and mirroring as view transforms, fixes no buffer size, and returns false
 * from shouldWaitForResize. The wrapper hands the player a new Surface built on the current
 * texture, or null after the texture is destroyed.
 */
package net.ixnefen.videoview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import net.ixnefen.player.IMediaPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Renders the player into a TextureView, which can be flipped and read back as a bitmap.
 */
public class TextureRenderView extends TextureView implements IRenderView, TextureView.SurfaceTextureListener {
    private final MeasureHelper measureHelper = new MeasureHelper(this);
    private final CopyOnWriteArrayList<IRenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private final SurfaceHolder holder = new SurfaceHolder();
    /**
     * Non-null only from onSurfaceTextureAvailable until onSurfaceTextureDestroyed; it also serves
     * as the created flag.
     */
    private SurfaceTexture surfaceTexture;
    private int surfaceWidth;
    private int surfaceHeight;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Non-positive sizes are ignored; only the layout is redone, and the texture's buffer size
        // is left alone.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            measureHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        measureHelper.setVideoRotation(degree);
        // Rotates the whole view; MeasureHelper swaps the specs at 90 and 270 degrees, so the box
        // is measured sideways before it is turned.
        setRotation(degree);
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    /** Mirrors the picture top-bottom and/or left-right. */
    public void setFlipDisplay(boolean flipVertical, boolean flipHorizontal) {
        // A scale of -1 mirrors the view around its default centre pivot, and 1 restores it; each
        // axis is set independently.
        setScaleX(flipHorizontal ? -1f : 1f);
        setScaleY(flipVertical ? -1f : 1f);
    }

    @Override
    public void setDisplayArea(Rect area) {
        // Clip bounds are in the view's own coordinates, so the clipped area turns and mirrors
        // along with the view.
        setClipBounds(area == null ? null : measureHelper.sourceAreaToView(area));
    }

    @Override
    public Rect sourceAreaToScreen(Rect area) {
        return measureHelper.sourceAreaToScreen(area);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    /**
     * Returns the same wrapper that the callbacks receive, so a player can be bound directly.
     */
    public IRenderView.ISurfaceHolder getSurfaceHolder() {
        return holder;
    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        callbacks.addIfAbsent(callback);
        // Replays creation and change with the stored size; the format is always passed as 0.
        if (surfaceTexture != null) {
            callback.onSurfaceCreated(holder, surfaceWidth, surfaceHeight);
            callback.onSurfaceChanged(holder, 0, surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        surfaceWidth = width;
        surfaceHeight = height;
        for (IRenderCallback c : callbacks) c.onSurfaceCreated(holder, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        surfaceWidth = width;
        surfaceHeight = height;
        for (IRenderCallback c : callbacks) c.onSurfaceChanged(holder, 0, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Callbacks run while the field still holds the texture; returning true lets TextureView
        // release it afterwards.
        for (IRenderCallback c : callbacks) c.onSurfaceDestroyed(holder);
        surfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private class SurfaceHolder implements IRenderView.ISurfaceHolder {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp == null) return;
            // Each bind wraps the current texture in a new Surface; with no texture, the player's
            // surface is cleared.
            mp.setSurface(surfaceTexture != null ? new Surface(surfaceTexture) : null);
        }

        @NonNull
        @Override
        public IRenderView getRenderView() {
            return TextureRenderView.this;
        }
    }
}
