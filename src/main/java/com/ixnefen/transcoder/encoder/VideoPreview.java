/*
 * Shows frames on screen through either a TextureView-based or a SurfaceView-based renderer,
 * chosen once by useTextureView. addRenderView must run on the UI thread before frames arrive,
 * because onFrame and destroy call the selected renderer directly. Raw byte frames go through
 * pushFrameBytes, which refills one reusable buffer and frame and hands them to onFrame. The size
 * of the first frame is reported once to the preview callback.
 */
package com.ixnefen.transcoder.encoder;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import com.ixnefen.third_party.EglBase;
import com.ixnefen.third_party.ReusableFrameBuffer;
import com.ixnefen.third_party.SurfaceViewRenderer;
import com.ixnefen.third_party.VideoFrame;
import com.ixnefen.transcoder.BuildConfig;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.view.TextureViewRenderer;

public class VideoPreview extends BufferedMediaEncoder {
    private static final String TAG = "VideoPreview";
    private final TranscoderCallbacks.PreviewCallback previewCallback;
    private final ViewGroup container;
    private final EglBase.Context sharedContext;
    private final boolean mirrorHorizontal;
    private final boolean mirrorVertical;
    private final TextureView.SurfaceTextureListener surfaceTextureListener;
    private final SurfaceHolder.Callback surfaceHolderCallback;
    private final boolean useTextureView;
    private TextureViewRenderer textureViewRenderer;
    private SurfaceViewRenderer surfaceViewRenderer;
    /**
     * Remembered so that a renderer created later by addRenderView starts with the latest value.
     */
    private int scaleType = 1002;
    /**
     * Set before the callback, so only the first frame's size is reported. Later size changes are
     * not.
     */
    private boolean previewSizeReported;
    /**
     * One buffer and one frame are reused for every pushFrameBytes call, so each call overwrites
     * the previous contents instead of allocating.
     */
    private final ReusableFrameBuffer frameBuffer;
    private final VideoFrame reusedFrame;

    public VideoPreview(int streamType, int width, int height, ViewGroup container, EglBase.Context sharedContext,
                        TextureView.SurfaceTextureListener surfaceTextureListener, SurfaceHolder.Callback surfaceHolderCallback,
                        TranscoderCallbacks.PreviewCallback previewCallback,
                        boolean mirrorHorizontal, boolean mirrorVertical, boolean useTextureView) {
        super(streamType, 1, width, height);
        this.container = container;
        this.sharedContext = sharedContext;
        this.surfaceTextureListener = surfaceTextureListener;
        this.surfaceHolderCallback = surfaceHolderCallback;
        this.previewCallback = previewCallback;
        this.mirrorHorizontal = mirrorHorizontal;
        this.mirrorVertical = mirrorVertical;
        this.useTextureView = useTextureView;
        frameBuffer = new ReusableFrameBuffer();
        reusedFrame = new VideoFrame(frameBuffer, 0, 0L);
    }

    @Override
    public void setHoldMasterState(boolean holdMasterState) {

    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (!previewSizeReported) {
            previewSizeReported = true;
            if (previewCallback != null) {
                previewCallback.onPreviewSizeChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight());
            }
        }

        if (useTextureView) {
            textureViewRenderer.onFrame(frame);
        } else {
            surfaceViewRenderer.onFrame(frame);
        }
    }

    @Override
    public void requestKeyFrame() {

    }

    /**
     * Builds the renderer, fills the container with it and initialises it with the shared EGL
     * context. If init fails, error 1008 is reported and the stored scale type is not applied.
     */
    @UiThread
    public void addRenderView(int rotation) {
        if (useTextureView) {
            textureViewRenderer = new TextureViewRenderer(container.getContext(), surfaceTextureListener, rotation, mirrorHorizontal,
                    mirrorVertical);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(textureViewRenderer, params);
            try {
                textureViewRenderer.init(sharedContext, null);
            } catch (Exception e) {
                Transcoder.onError(e, 1008);
                return;
            }
            textureViewRenderer.setScaleType(scaleType);
        } else {
            surfaceViewRenderer = new SurfaceViewRenderer(container.getContext(), surfaceHolderCallback, rotation, mirrorHorizontal, mirrorVertical);
            // Under this test build flag, the SurfaceView is made transparent and drawn above
            // other windows.
            if (BuildConfig.TEST_HARDCODE_HAMPOO) {
                surfaceViewRenderer.getHolder().setFormat(PixelFormat.TRANSPARENT);
                surfaceViewRenderer.setZOrderOnTop(true);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(surfaceViewRenderer, params);
            try {
                surfaceViewRenderer.init(sharedContext, null);
            } catch (Exception e) {
                Transcoder.onError(e, 1008);
                return;
            }
            surfaceViewRenderer.setScaleType(scaleType);
        }
    }

    @Override
    @UiThread
    public void destroy() {
        PSLog.s(TAG, "destroy");
        super.destroy();
        try {
            if (useTextureView) {
                textureViewRenderer.release();
                container.removeView(textureViewRenderer);
            } else {
                surfaceViewRenderer.release();
                container.removeView(surfaceViewRenderer);
            }
        } catch (Exception e) {
            Transcoder.onError(e, 1008);
        }

    }


    @Override
    public void setScaleType(int scaleType, int outputMode) {
        this.scaleType = scaleType;
        if (useTextureView) {
            if (textureViewRenderer != null) {
                textureViewRenderer.setScaleType(scaleType);
            }
        } else {
            if (surfaceViewRenderer != null) {
                surfaceViewRenderer.setScaleType(scaleType);
            }
        }
    }

    @Override
    public void pushFrameBytes(byte[] data, int width, int height, int srcStride, int rotation, int cameraFace, long timestampNs) {
        frameBuffer.update(data, width, height, srcStride);
        reusedFrame.reset(frameBuffer, rotation, 0, timestampNs);
        onFrame(reusedFrame);
    }

    /**
     * Ignored until addRenderView has created the renderer of the selected kind.
     */
    public void updateOrientation(int orientation) {
        if (useTextureView) {
            if (textureViewRenderer != null) {
                textureViewRenderer.updateOrientation(orientation);
            }
        } else {
            if (surfaceViewRenderer != null) {
                surfaceViewRenderer.updateOrientation(orientation);
            }
        }
    }

    /**
     * Forwards to any renderer that exists, without consulting useTextureView.
     */
    public void setBlackFrame(boolean isPausedPreview) {
        if (textureViewRenderer != null) {
            textureViewRenderer.setBlackFrame(isPausedPreview);
        }
        if (surfaceViewRenderer != null) {
            surfaceViewRenderer.setBlackFrame(isPausedPreview);
        }
    }

    /**
     * Returns null until addRenderView has created a renderer of the matching kind.
     */
    public TextureView getTextureView() {
        return textureViewRenderer;
    }

    public SurfaceView getSurfaceView() {
        return surfaceViewRenderer;
    }
}
