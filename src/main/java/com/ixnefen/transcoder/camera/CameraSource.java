/*
 * Shows the camera preview in a TextureView added to the given parent layout and passes each
 * preview frame to the attached video encoders. start opens the camera through CameraController
 * and records the size the camera delivers. Both start and onSurfaceTextureAvailable call
 * startPreviewIfReady, which starts the preview only once the camera is running and a surface
 * exists. Camera opens, rotation changes and parent layout changes all schedule adjustPreviewSize
 * on the main thread, which resizes the preview to crop-fill the parent. Each onPreviewFrame hands
 * the bytes to every VideoEncoder in mEncoders and then returns the buffer to the camera.
 */
package com.ixnefen.transcoder.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.ixnefen.transcoder.BuildConfig;
import com.ixnefen.transcoder.CaptureParam;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.StreamingParam;
import com.ixnefen.transcoder.encoder.VideoEncoder;
import com.ixnefen.transcoder.source.VideoSource;
import com.ixnefen.transcoder.utils.FrameSize;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CameraSource extends VideoSource
        implements Camera.PreviewCallback, TextureView.SurfaceTextureListener, View.OnLayoutChangeListener, CameraController.CameraOpenListener {

    private static final String TAG = "NGLCameraSource";

    /**
     * Empty body; the only effect is its being posted through cameraController in stop.
     */
    private static void noOpStop() {}

    private static void noOpSwitch() {}

    private final TextureView  preview;
    private final FrameLayout  parentLayout;
    private final Handler      handler;
    /**
     * Replaced on each successful start; onPreviewFrame reads its orientation and facing for every
     * frame.
     */
    private Camera.CameraInfo  cameraInfo;
    /**
     * Read by adjustPreviewSize: a value whose remainder by 180 is nonzero keeps the input width
     * and height as they are, and any other value swaps them.
     */
    private       int rotation;

    /**
     * Set by the TextureView callbacks; startPreviewIfReady does nothing while it is null.
     */
    private SurfaceTexture       surfaceTexture;

    private boolean          running;
    /**
     * Set only in startPreviewIfReady and cleared by stop and switchCamera, so the preview is
     * started once per start.
     */
    private boolean          previewStarted;

    /**
     * Filled in onCameraOpened and handed to startPreview; destroy releases it through a post to
     * cameraController.
     */
    private final CameraBufferPool  bufferPool     = new CameraBufferPool(10);
    private final CameraController  cameraController;

    @UiThread
    public CameraSource(int type, int code, FrameLayout previewParent, CaptureParam captureParam, int cameraOrientation, int handsetRotation) {
        super(type, 1, StreamingParam.allocDataSourceId(), captureParam);
        cameraController = new CameraController(code, captureParam.videoCaptureWidth(), captureParam.videoCaptureHeight(), cameraOrientation);
        // Registering here is what makes onCameraOpened fire and fill the buffer pool.
        cameraController.setCameraOpenListener(this);

        // Bound to the main looper so adjustPreviewSize changes layout params on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        parentLayout = previewParent;
        preview = new TextureView(parentLayout.getContext());
        preview.setSurfaceTextureListener(this);
        // Starts out matching the parent; adjustPreviewSize later replaces the width, height and
        // margins.
        preview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        parentLayout.addView(preview);
        // The listener is on the parent, so a resize of the container reruns adjustPreviewSize.
        parentLayout.addOnLayoutChangeListener(this);
        rotation = handsetRotation;
    }

    public void setRotation(int rotation){
        this.rotation = rotation;
        scheduleAdjustPreview();
    }

    @Override
    @WorkerThread
    public int start() {
        PSLog.s(TAG, "start");

        // Null means the camera could not be opened; otherwise this is the size the camera
        // actually delivers.
        FrameSize size = cameraController.openCamera();

        if (size==null) {
            return -1;
        }else{
            // These come from the camera rather than captureParam, so they can differ from the
            // requested size; the layout and onPreviewFrame both use them.
            mVideoInputWidth = size.getWidth();
            mVideoInputHeight = size.getHeight();
            running = true;
            cameraInfo = cameraController.getCameraInfo();
            // If the surface is not ready yet, onSurfaceTextureAvailable starts the preview later
            // instead.
            startPreviewIfReady();
            return 0;
        }
    }

    @Override
    @WorkerThread
    public void stop() {
        PSLog.s(TAG, "stop");
        running = false;
        previewStarted = false;
        cameraController.post(CameraSource::noOpStop);
    }

    @Override
    public void destroy() {
        super.destroy();
        cameraController.post(bufferPool::release);
        cameraController.release();
    }

    @Override
    public void switchCamera(int facingId) {
        super.switchCamera(facingId);
        // The flags are cleared before the call to start at the end, so startPreviewIfReady passes
        // its previewStarted check and starts preview on the new camera.
        running = false;
        previewStarted = false;
        cameraController.switchCamera(mVideoInputWidth, mVideoInputHeight, facingId);
        cameraController.post(CameraSource::noOpSwitch);
        start();
    }

    @Override
    public boolean toggleTorch(boolean enableTorch) {
        return cameraController.toggleTorch(enableTorch);
    }

    @Override
    public void setExposure(int value) {
        cameraController.setExposure(value);
    }

    @Override
    public int getMaxExposure() {
        return cameraController.getMaxExposure();
    }

    @Override
    public int getMinExposure() {
        return cameraController.getMinExposure();
    }

    @Override
    public float getExposureStep() {
        return cameraController.getExposureStep();
    }

    @Override
    public void setFocus(float x, float y) {
        cameraController.setFocus(x, y);
    }

    @Override
    public void setZoomIn(boolean zoomIn) {
        cameraController.setZoomIn(zoomIn);
    }

    @Override
    public TextureView getPreview() {
        return preview;
    }

    @Override
    public void destroyPreview(boolean final_destroy) {
        super.destroyPreview(final_destroy);
        parentLayout.removeView(preview);
    }

    /**
     * Synchronized because start and the surface callback can both reach it; the lock lets only
     * one caller set previewStarted and start the preview.
     */
    private synchronized void startPreviewIfReady() {
        if (!running || surfaceTexture == null || previewStarted) return;
        previewStarted = true;
        cameraController.startPreview(surfaceTexture, this, bufferPool);
    }

    @Override
    public void onCameraOpened(Camera camera, int facingId, int width, int height) {
        PSLog.s(TAG, "onCameraOpened " + facingId + ", " + width + "*" + height);
        // The buffers are sized for the preview size the camera was opened with.
        bufferPool.allocateBuffers(camera, new CameraBufferPool.PreviewSize(width, height));
        scheduleAdjustPreview();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;

        startPreviewIfReady();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Only the reference is kept; a size change does not restart the preview.
        surfaceTexture = surface;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture when it is
        // destroyed.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Invoked every time there's a new Camera preview frame.
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        scheduleAdjustPreview();
    }

    private void scheduleAdjustPreview() {
        CameraSource t = this;
        // Runs on the main thread 50 ms later. Each call posts its own run, and the size and
        // rotation check in adjustPreviewSize drops the repeats.
        handler.postDelayed(t::adjustPreviewSize, 50);
    }

    /**
     * The values from the last layout run; adjustPreviewSize compares against them to skip
     * repeats.
     */
    private int lastParentWidth;
    private int lastParentHeight;
    private int lastRotation;
    private int lastVideoInputWidth;
    private int lastVideoInputHeight;

    // Scales the preview to fill the parent, cropping the overflow equally on both sides.
    private void adjustPreviewSize() {
        // Zero means the camera is not open yet or the parent has not been laid out; this check
        // also keeps the ratio divisions below from dividing by zero.
        if (this.mVideoInputWidth == 0 || this.mVideoInputHeight == 0 || parentLayout.getWidth() == 0 || parentLayout.getHeight() == 0) return;

        // Only a change of parent size, rotation or input size reruns the layout.
        if (parentLayout.getWidth() == lastParentWidth && parentLayout.getHeight() == lastParentHeight
                && rotation == lastRotation && mVideoInputWidth == lastVideoInputWidth
                && mVideoInputHeight == lastVideoInputHeight) return;

        int parentWidth = parentLayout.getWidth();
        int parentHeight = parentLayout.getHeight();
        lastParentWidth = parentWidth;
        lastParentHeight = parentHeight;
        lastRotation = rotation;
        lastVideoInputWidth = mVideoInputWidth;
        lastVideoInputHeight = mVideoInputHeight;

        int videoWidth;
        int videoHeight;

        // Example: an input of 1280x720 at rotation 0 gives videoWidth 720 and videoHeight 1280;
        // at rotation 90 it stays 1280x720.
        if(rotation % 180 != 0){
            videoWidth = this.mVideoInputWidth;
            videoHeight = this.mVideoInputHeight;
        }else{
            videoWidth = this.mVideoInputHeight;
            videoHeight = this.mVideoInputWidth;
        }

        float parentRatio = parentWidth / (float)parentHeight;
        float videoRatio = videoWidth / (float)videoHeight;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) preview.getLayoutParams();
        // Wider video: for a 1080x2400 parent (ratio 0.45) and 720x1280 video (0.5625), the height
        // is 2400, the width 2400*720/1280=1350, and the start margin -(270)/2=-135.
        if (videoRatio > parentRatio) {
            lp.height = parentHeight;
            lp.width = lp.height * videoWidth / videoHeight;
            // setMarginStart exists only from API 17, so older versions shift the view with
            // leftMargin.
            if (Build.VERSION.SDK_INT >= 17) {
                lp.setMarginStart(-Math.abs(parentWidth - lp.width) / 2);
            } else {
                lp.leftMargin = -Math.abs(parentWidth - lp.width) / 2;
            }
            lp.topMargin = 0;
        } else {
            lp.width = parentWidth;
            lp.height = lp.width * videoHeight / videoWidth;
            lp.topMargin = -Math.abs(parentHeight - lp.height) / 2;
            // Both start and left margins are zeroed so a margin left by an earlier run of the
            // wide branch does not remain.
            if (Build.VERSION.SDK_INT >= 17) {
                lp.setMarginStart(0);
            }
            lp.leftMargin = 0;
        }

        PSLog.s(TAG, String.format(Locale.ENGLISH, "adjustPreviewSizeNGL parentWidth=%d, parentHeight=%d, videoWidth=%d, videoHeight=%d, activity_rotation=%d, resultWidth=%d, resultHeight=%d",
                parentWidth, parentHeight, mVideoInputWidth, mVideoInputHeight, rotation, lp.width, lp.height));
        preview.setLayoutParams(lp);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (BuildConfig.TEST_DUMP_YUV){
            try{
                FileOutputStream out = new FileOutputStream("/sdcard/powerinfo/origin_" + mVideoInputWidth + "_" + mVideoInputHeight +"_.yuv");
                out.write(data);
                out.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }

        // The loop runs under the mEncoders lock, so the encoder list is iterated while that lock
        // is held.
        synchronized (mEncoders) {
            int size = mEncoders.size();
            for (int i = 0; i < size; i++) {
                if (mEncoders.get(i) instanceof VideoEncoder) {
                    ((VideoEncoder) mEncoders.get(i)).encodeRawFrame(data, data.length, this.mVideoInputWidth
                            , this.mVideoInputHeight, this.cameraInfo.orientation
                            , this.cameraInfo.facing,
                            TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()));
                }
            }
            // The camera may write into this buffer again after this call, so every encoder gets
            // the frame before the buffer is given back.
            camera.addCallbackBuffer(data);
        }
    }
}
