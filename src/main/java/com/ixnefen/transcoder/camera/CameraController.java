/*
 * Runs the Camera1 calls on one HandlerThread. Blocking methods (open, switch, torch, exposure
 * queries, release) hand a task to that thread through ThreadUtils and read its result from a
 * one-element array; preview start, exposure, focus and zoom are posted and return at once. The
 * expected order is openCamera, then startPreview with a pool already sized for the opened
 * preview, then the controls, and release last. switchCamera closes the device, so a later
 * openCamera reopens it with the new facing and size.
 */
package com.ixnefen.transcoder.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import com.ixnefen.third_party.ThreadUtils;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.utils.FrameSize;

import java.util.Collections;
import java.util.List;

/**
 * Drives a Camera1 device on a thread of its own: open with the preview size closest to the one
 * asked for, preview into a SurfaceTexture with callback buffers, and the camera controls.
 */
class CameraController {
    interface CameraOpenListener {
        void onCameraOpened(Camera camera, int facingId, int width, int height);
    }

    private static final String TAG = "CameraController";
    private final int displayRotation;
    private final Handler handler;
    private int width;
    private int height;
    private int facing;
    private Camera camera;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private CameraOpenListener listener;
    private int zoom;

    CameraController(int displayRotation, int width, int height, int facing) {
        this.displayRotation = displayRotation;
        this.width = width;
        this.height = height;
        this.facing = facing;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    void setCameraOpenListener(CameraOpenListener listener) {
        this.listener = listener;
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    /** @return the preview size it opened with, or null */
    FrameSize openCamera() {
        final FrameSize[] size = new FrameSize[1];
        // The lambda runs on the camera thread and the array carries its result back. The result
        // stays null if the open fails or no camera matches.
        ThreadUtils.invokeAtFrontUninterruptibly("openCamera", handler, 8000L, () -> size[0] = doOpen());
        return size[0];
    }

    private FrameSize doOpen() {
        // When the camera is already open, this reports the current preview size without
        // reopening.
        if (camera != null) {
            Camera.Size s = camera.getParameters().getPreviewSize();
            return new FrameSize(s.width, s.height);
        }
        int id = -1;
        // Takes the first camera whose facing matches; cameraInfo keeps that camera's info for
        // displayOrientation and getCameraInfo.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                id = i;
                break;
            }
        }
        if (id < 0) return null;
        try {
            camera = Camera.open(id);
            Camera.Parameters params = camera.getParameters();
            Camera.Size best = null;
            for (Camera.Size s : params.getSupportedPreviewSizes()) {
                // Picks the supported size with the least |dw| + |dh|; on a tie the first one
                // wins. Example: asked for 1280 x 720, 1280 x 960 scores 240 and 1024 x 768 scores
                // 304, so 1280 x 960 is chosen.
                if (best == null || Math.abs(s.width - width) + Math.abs(s.height - height)
                        < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                    best = s;
                }
            }
            if (best != null) params.setPreviewSize(best.width, best.height);
            camera.setParameters(params);
            camera.setDisplayOrientation(displayOrientation());
            // Reads the size back from the device, so the listener and the caller get what it
            // actually holds.
            Camera.Size s = camera.getParameters().getPreviewSize();
            zoom = 0;
            if (listener != null) listener.onCameraOpened(camera, facing, s.width, s.height);
            return new FrameSize(s.width, s.height);
        } catch (RuntimeException e) {
            PSLog.e(TAG, "open camera failed: " + e);
            if (camera != null) camera.release();
            camera = null;
            return null;
        }
    }

    /** The preview turned to how the display stands (front cameras mirrored). */
    private int displayOrientation() {
        // displayRotation counts quarter turns. Example: a back camera at 90 with displayRotation
        // 1 gives (90 - 90 + 360) % 360 = 0; a front camera at 270 with displayRotation 0 gives
        // (360 - 270) % 360 = 90.
        int degrees = displayRotation * 90;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (cameraInfo.orientation + degrees) % 360) % 360;
        }
        return (cameraInfo.orientation - degrees + 360) % 360;
    }

    Camera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    void startPreview(SurfaceTexture surfaceTexture, Camera.PreviewCallback callback, CameraBufferPool pool) {
        // Posted, not awaited. The texture is set first, and the buffers are queued before the
        // buffered callback and the preview start; a failed setPreviewTexture leaves the preview
        // off.
        handler.post(() -> {
            if (camera == null) return;
            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (java.io.IOException e) {
                PSLog.e(TAG, "setPreviewTexture failed: " + e);
                return;
            }
            pool.queueAll(camera);
            camera.setPreviewCallbackWithBuffer(callback);
            camera.startPreview();
        });
    }

    void switchCamera(int width, int height, int facingId) {
        // Only closes the device and stores the new target; the camera stays closed until
        // openCamera is called again.
        ThreadUtils.invokeAtFrontUninterruptibly("switchCamera", handler, 8000L, () -> {
            closeCamera();
            this.width = width;
            this.height = height;
            facing = facingId;
        });
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is detached before stopping, so no more frames reach it. Setting camera
            // to null makes queued tasks return early.
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Returns true only when a camera is open and supports the mode, which is then set; otherwise
     * it returns false and the parameters stay as they were.
     */
    boolean toggleTorch(boolean enable) {
        final boolean[] done = new boolean[1];
        ThreadUtils.invokeAtFrontUninterruptibly("toggleTorch", handler, 8000L, () -> {
            if (camera == null) return;
            Camera.Parameters params = camera.getParameters();
            String mode = enable ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            List<String> modes = params.getSupportedFlashModes();
            if (modes == null || !modes.contains(mode)) return;
            params.setFlashMode(mode);
            camera.setParameters(params);
            done[0] = true;
        });
        return done[0];
    }

    void setExposure(int value) {
        handler.post(() -> {
            if (camera == null) return;
            Camera.Parameters params = camera.getParameters();
            // Clamps to the device's range. Example: with a range of -12..12, a value of 20 sets
            // 12.
            params.setExposureCompensation(Math.max(params.getMinExposureCompensation(),
                    Math.min(params.getMaxExposureCompensation(), value)));
            camera.setParameters(params);
        });
    }

    /**
     * Reads 0 when no camera is open, as getMinExposure and getExposureStep also do.
     */
    int getMaxExposure() {
        final int[] v = new int[1];
        ThreadUtils.invokeAtFrontUninterruptibly("getMaxExposure", handler, 8000L, () -> {
            if (camera != null) v[0] = camera.getParameters().getMaxExposureCompensation();
        });
        return v[0];
    }

    int getMinExposure() {
        final int[] v = new int[1];
        ThreadUtils.invokeAtFrontUninterruptibly("getMinExposure", handler, 8000L, () -> {
            if (camera != null) v[0] = camera.getParameters().getMinExposureCompensation();
        });
        return v[0];
    }

    float getExposureStep() {
        final float[] v = new float[1];
        ThreadUtils.invokeAtFrontUninterruptibly("getExposureStep", handler, 8000L, () -> {
            if (camera != null) v[0] = camera.getParameters().getExposureCompensationStep();
        });
        return v[0];
    }

    /** Focuses on the point (x, y in 0..1 of the preview). */
    void setFocus(float x, float y) {
        handler.post(() -> {
            if (camera == null) return;
            Camera.Parameters params = camera.getParameters();
            if (params.getMaxNumFocusAreas() <= 0) return;
            // Maps 0..1 onto the driver's -1000..1000 grid and takes a 200-unit box around that
            // point, clipped to the grid. Example: x = 0.5 gives cx = 0 and sides -100..100; x = 0
            // gives cx = -1000 and sides -1000..-900.
            int cx = (int) (x * 2000 - 1000);
            int cy = (int) (y * 2000 - 1000);
            Rect area = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100),
                    Math.min(1000, cx + 100), Math.min(1000, cy + 100));
            params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(params);
            camera.autoFocus(null);
        });
    }

    /** One zoom step in or out. */
    void setZoomIn(boolean zoomIn) {
        handler.post(() -> {
            if (camera == null) return;
            Camera.Parameters params = camera.getParameters();
            if (!params.isZoomSupported()) return;
            // zoom is this class's own step count, reset to 0 on each open and clamped to
            // 0..getMaxZoom().
            zoom = Math.max(0, Math.min(params.getMaxZoom(), zoom + (zoomIn ? 1 : -1)));
            params.setZoom(zoom);
            camera.setParameters(params);
        });
    }

    void release() {
        ThreadUtils.invokeAtFrontUninterruptibly("release camera", handler, 8000L, this::closeCamera);
        // quitSafely lets the tasks already due on the thread finish and then stops the looper, so
        // the controller is not usable after release.
        handler.getLooper().quitSafely();
    }
}
