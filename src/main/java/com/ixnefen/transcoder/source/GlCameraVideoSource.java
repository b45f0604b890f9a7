/*
 * Runs a Camera1 device whose preview feeds the SurfaceTexture of a SurfaceTextureHelper, then
 * hands each resulting texture frame to the registered encoders. Every camera call (open, close,
 * switch, torch, zoom) runs on the helper's handler thread, so the Camera object is only touched
 * from that one thread; the blocking calls pass an 8000 ms timeout. start opens the camera with
 * the preview size closest to the capture size, and stop closes it. destroy also tears down the
 * helper. Preview-view callbacks flip a flag that decides whether consumers other than
 * VideoEncoders still receive frames.
 */
package com.ixnefen.transcoder.source;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.ixnefen.third_party.EglBase;
import com.ixnefen.third_party.ThreadUtils;
import com.ixnefen.third_party.VideoFrame;
import com.ixnefen.transcoder.CaptureParam;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.StreamingParam;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.encoder.BufferedMediaEncoder;
import com.ixnefen.transcoder.encoder.MediaEncoder;
import com.ixnefen.transcoder.preprocessor.FramePreprocessor;

import java.util.List;

/**
 * Camera1 video into a GL texture: each preview frame goes as a texture frame to every encoder
 * (the preview included). It also hears the preview view's surface events, and while the preview
 * surface is gone the preview gets no frames.
 */
public class GlCameraVideoSource extends VideoSource implements TextureView.SurfaceTextureListener, SurfaceHolder.Callback {
    private static final String TAG = "GlCameraVideoSource";
    private final SurfaceTextureHelper helper;
    private Camera camera;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private int facing;
    /**
     * Written by the preview view callbacks and read on the helper thread in deliverFrame, hence
     * volatile; it starts true so frames flow before any callback arrives.
     */
    private volatile boolean previewSurfaceShown = true;
    /**
     * Last torch state that was actually applied to the camera parameters.
     */
    private boolean torchOn;

    public GlCameraVideoSource(Context context, int mode, int type, EglBase.Context sharedContext, CaptureParam captureParam,
                               int facing, FramePreprocessor preprocessor, boolean legacyCodec) {
        super(mode, type, StreamingParam.allocDataSourceId(), captureParam);
        this.facing = facing;
        // The helper's frame listener is deliverFrame, so frames reach encoders on the helper
        // thread, the same thread that owns the camera.
        helper = new SurfaceTextureHelper("GlCamera", sharedContext, this::deliverFrame);
        PSLog.s(TAG, "created, facing " + facing + ", legacy codec " + legacyCodec);
    }

    @Override
    public int start() {
        // Stays -1 unless openCamera runs and sets it; openCamera itself returns 0 when a camera
        // is already open.
        final int[] result = {-1};
        ThreadUtils.invokeAtFrontUninterruptibly("GlCameraVideoSource start", helper.getHandler(), 8000L,
                () -> result[0] = openCamera());
        return result[0];
    }

    private int openCamera() {
        if (camera != null) return 0;
        int id = cameraId(facing);
        // No camera with the requested facing gives -1 without reporting an error.
        if (id < 0) return -1;
        try {
            camera = Camera.open(id);
            Camera.getCameraInfo(id, cameraInfo);
            Camera.Parameters params = camera.getParameters();
            // Picks the supported preview size nearest the requested capture size; a null list
            // leaves the camera's default size.
            Camera.Size size = closestSize(params.getSupportedPreviewSizes(),
                    mCaptureParam.videoCaptureWidth(), mCaptureParam.videoCaptureHeight());
            if (size != null) params.setPreviewSize(size.width, size.height);
            camera.setParameters(params);
            // Reads the size back from the camera instead of trusting the requested one, since the
            // driver decides what is applied; this becomes the source's input size.
            Camera.Size actual = camera.getParameters().getPreviewSize();
            mVideoInputWidth = actual.width;
            mVideoInputHeight = actual.height;
            // Frames carry the sensor orientation and facing from CameraInfo, and the
            // SurfaceTexture buffer is sized to match the preview.
            helper.setFrameFormat(mVideoInputWidth, mVideoInputHeight, cameraInfo.orientation, cameraInfo.facing);
            camera.setPreviewTexture(helper.getSurfaceTexture());
            camera.startPreview();
            PSLog.s(TAG, "camera " + id + " started " + mVideoInputWidth + "x" + mVideoInputHeight);
            return 0;
        } catch (Exception e) {
            PSLog.e(TAG, "openCamera failed: " + e);
            // Any failure in the sequence releases a partly opened camera before reporting error
            // 1001, so a later start begins again from no camera.
            closeCamera();
            Transcoder.onError(e, 1001);
            return -1;
        }
    }

    /**
     * Does nothing when no camera is open, so stop, destroy and switchCamera can all call it in
     * any state.
     */
    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Returns the index of the first camera whose facing matches, scanning in id order.
     */
    private static int cameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) return i;
        }
        return -1;
    }

    private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null) return null;
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size s : sizes) {
            // Distance is the sum of the width and height gaps: asking for 1280x720 from 1920x1080
            // (1000), 1280x960 (240) and 960x720 (320) picks 1280x960; on ties the earlier size
            // wins because the comparison is strict.
            int diff = Math.abs(s.width - width) + Math.abs(s.height - height);
            if (diff < bestDiff) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    private void deliverFrame(VideoFrame frame) {
        // Holds the encoder list lock for the whole pass so encoders cannot be added or removed
        // mid-delivery.
        synchronized (mEncoders) {
            for (MediaEncoder encoder : mEncoders) {
                // While the preview surface is gone, only VideoEncoder consumers keep getting
                // frames; all others, such as the preview, are skipped.
                if (!previewSurfaceShown && !(encoder instanceof com.ixnefen.transcoder.encoder.VideoEncoder)) continue;
                // Only BufferedMediaEncoder consumers accept frames, and each receives the same
                // VideoFrame object.
                if (encoder instanceof BufferedMediaEncoder) ((BufferedMediaEncoder) encoder).onFrame(frame);
            }
        }
    }

    @Override
    public void stop() {
        // Closes the camera on its owning thread; the helper and its texture stay alive so start
        // can reopen.
        ThreadUtils.invokeAtFrontUninterruptibly("GlCameraVideoSource stop", helper.getHandler(), 8000L, this::closeCamera);
    }

    /** In audio-only mode the camera is not needed. */
    public void onAudioOnly() {
        stop();
    }

    @Override
    public void destroy() {
        // The camera is closed before the helper releases the SurfaceTexture it previews into.
        stop();
        helper.release();
        super.destroy();
    }

    @Override
    public void switchCamera(int facingId) {
        // Runs as one task on the helper thread, so no frame delivery or other camera call
        // interleaves between close and reopen; the new facing is kept even if reopening fails.
        ThreadUtils.invokeAtFrontUninterruptibly("GlCameraVideoSource switchCamera", helper.getHandler(), 8000L, () -> {
            closeCamera();
            facing = facingId;
            openCamera();
        });
    }

    @Override
    public boolean toggleTorch(boolean enableTorch) {
        final boolean[] done = new boolean[1];
        ThreadUtils.invokeAtFrontUninterruptibly("GlCameraVideoSource toggleTorch", helper.getHandler(), 8000L, () -> {
            // With no open camera, or when the device lacks the wanted flash mode, done stays
            // false and the torch state is unchanged.
            if (camera == null) return;
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            String mode = enableTorch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes == null || !modes.contains(mode)) return;
            params.setFlashMode(mode);
            camera.setParameters(params);
            torchOn = enableTorch;
            done[0] = true;
        });
        return done[0] && torchOn == enableTorch;
    }

    @Override
    public float getMaxZoomRatio() {
        final float[] max = {1f};
        ThreadUtils.invokeAtFrontUninterruptibly("GlCameraVideoSource getMaxZoomRatio", helper.getHandler(), 8000L, () -> {
            if (camera == null) return;
            Camera.Parameters params = camera.getParameters();
            // Zoom ratios are in hundredths, so a last step of 400 at getMaxZoom gives 4.0;
            // without an open camera or zoom support the answer stays 1.
            if (params.isZoomSupported()) max[0] = params.getZoomRatios().get(params.getMaxZoom()) / 100f;
        });
        return max[0];
    }

    /** Takes the largest zoom step not above the ratio asked for. */
    @Override
    public void setZoomRatio(float zoomRatio) {
        // Posted without waiting, so the call returns at once and the zoom applies after any
        // camera work already queued.
        helper.getHandler().post(() -> {
            if (camera == null) return;
            Camera.Parameters params = camera.getParameters();
            if (!params.isZoomSupported()) return;
            List<Integer> ratios = params.getZoomRatios();
            int zoom = 0;
            for (int i = 0; i < ratios.size(); i++) {
                // Keeps the last index whose ratio fits, the largest one when the list ascends:
                // ratios 100, 150, 200 with zoomRatio 1.7 (170) give step 1.
                if (ratios.get(i) <= zoomRatio * 100) zoom = i;
            }
            params.setZoom(zoom);
            camera.setParameters(params);
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Both view types' callbacks drive the same flag, so whichever preview view is attached
        // controls whether non-VideoEncoder consumers get frames.
        previewSurfaceShown = true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        previewSurfaceShown = false;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        previewSurfaceShown = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        previewSurfaceShown = false;
    }
}
