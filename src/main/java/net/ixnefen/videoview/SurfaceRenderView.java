/*
 * A SurfaceView render target that measures itself through MeasureHelper and relays its surface
 * lifecycle to registered IRenderCallbacks, each of which gets the same Holder. The buffer is
 * fixed to the video's size, so shouldWaitForResize returns true. A callback added while the
 * surface exists is told at once about creation and about the last format and size. Holder gives
 * the player this view's SurfaceHolder only while the surface exists, and null otherwise.
 */
package net.ixnefen.videoview;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import net.ixnefen.player.IMediaPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Renders the player into a SurfaceView. The surface takes the video's size, so playback waits
 * for that resize.
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView, SurfaceHolder.Callback {
    private final MeasureHelper measureHelper = new MeasureHelper(this);
    /**
     * Copy-on-write, so a callback can add or remove itself while a surface event is being
     * dispatched.
     */
    private final CopyOnWriteArrayList<IRenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Holder holder = new Holder();
    /**
     * True from surfaceCreated until surfaceDestroyed; addRenderCallback and Holder both read it.
     */
    private boolean created;
    private int surfaceFormat;
    private int surfaceWidth;
    private int surfaceHeight;

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return true;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Non-positive sizes are ignored, so they reach neither setFixedSize nor the measuring.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            // Fixes the buffer to the video's pixels; the view's own size still comes from
            // MeasureHelper, and the picture is scaled into it.
            getHolder().setFixedSize(videoWidth, videoHeight);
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

    /** A SurfaceView cannot be rotated; the rotation only changes the measuring. */
    @Override
    public void setVideoRotation(int degree) {
        measureHelper.setVideoRotation(degree);
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public void setDisplayArea(Rect area) {
        // Scales the area from video pixels to view coordinates and clips the view to it; null
        // removes the clip.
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

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        // addIfAbsent stops a double registration; the replayed created event carries the last
        // changed size, not zeros.
        callbacks.addIfAbsent(callback);
        if (created) {
            callback.onSurfaceCreated(holder, surfaceWidth, surfaceHeight);
            callback.onSurfaceChanged(holder, surfaceFormat, surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        created = true;
        // Created passes 0x0 because the size only arrives with surfaceChanged, which the platform
        // calls afterwards.
        for (IRenderCallback c : callbacks) c.onSurfaceCreated(holder, 0, 0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        surfaceFormat = format;
        surfaceWidth = width;
        surfaceHeight = height;
        for (IRenderCallback c : callbacks) c.onSurfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        created = false;
        for (IRenderCallback c : callbacks) c.onSurfaceDestroyed(holder);
    }

    private class Holder implements IRenderView.ISurfaceHolder {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            // Binding while no surface exists clears the player's display; a null player is
            // ignored.
            if (mp != null) mp.setDisplay(created ? getHolder() : null);
        }

        @NonNull
        @Override
        public IRenderView getRenderView() {
            return SurfaceRenderView.this;
        }
    }
}
