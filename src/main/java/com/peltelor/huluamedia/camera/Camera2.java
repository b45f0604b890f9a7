/*
 * Wraps the Camera2 API behind CameraInterface: init obtains the CameraManager, open picks a
 * camera id by position, checks its hardware level and preview size, and asks the framework to
 * open it asynchronously. Once onOpened reports success, the caller must call startPreview, which
 * builds a session on the given SurfaceTexture and starts a repeating preview request. Torch,
 * flash, stabilization and focus all edit the one shared mCaptureRequestBuilder and then reissue a
 * repeating or single request from it. Tap-to-focus maps a view point into sensor crop coordinates
 * and sends AF and AE triggers, and the session callback adds one precapture trigger when exposure
 * has not converged.
 */
package com.peltelor.huluamedia.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.View;

import com.peltelor.huluamedia.utils.NumberUtil;
import com.peltelor.huluamedia.utils.XVLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Device, session and capture callbacks are delivered through mMainHandler, so they run on the
 * main looper.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2 implements CameraInterface {
    private static final String TAG = "Camera2";
    /**
     * Passed to openCamera, createCaptureSession and every capture call, and used to post open
     * failures, so listener callbacks arrive on the main thread.
     */
    private Handler mMainHandler;
    private CameraManager mCameraManager;
    private CameraDevice mCameraDevice;
    /**
     * Created in startPreview from TEMPLATE_RECORD and null before that, which is why the control
     * methods return early until preview has started; settings put here persist into every later
     * request built from it.
     */
    private CaptureRequest.Builder mCaptureRequestBuilder;
    private CameraCaptureSession mCameraCaptureSession;
    private CameraCharacteristics mCameraCharacteristics;
    /**
     * Last request built for the repeating preview; _calculateFocusRect reads its
     * SCALER_CROP_REGION.
     */
    private CaptureRequest mCaptureRequest;
    private Surface mPreviewSurface;
    /**
     * Chosen preview width and height from getBestMatchCameraPreviewSize; 0 before any open, and
     * -1 each when no size matched.
     */
    private int sWidth;
    private int sHeight;
    /**
     * SENSOR_ORIENTATION in degrees, used by setOrientationDegrees and to swap width and height in
     * focus mapping.
     */
    private int mCameraRotate;
    /* current camera position */
    private int currentCameraPosition = -1;
    /* required camera hardware level */
    private int mCameraHWLevel = 1;

    private CameraListener mCameraListener;
    /**
     * SurfaceTexture output sizes of the camera from the last open, read by
     * getSupportedPreviewSizes.
     */
    private Size[] mOutputSizes;
    /**
     * Mapped level stored by isHardwareLevelSupported once a camera passes its range and LEGACY
     * checks, even if the level then proves too low; 0 until then.
     */
    private int mDeviceHardwareSupportedLevel = 0;

    private ZoomListener zoomListener;
    public Camera2() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void init(Context context, int hardwareLevel) {
        mCameraHWLevel = hardwareLevel;
        if (mCameraManager == null) {
            mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
    }

    /**
     * Drops references to the device, builder, session, characteristics and request; the preview
     * surface and listener are handled by close instead.
     */
    private void resetCameraVariables() {
        mCameraDevice = null;
        mCaptureRequestBuilder = null;
        mCameraCaptureSession = null;
        mCameraCharacteristics = null;
        mCaptureRequest = null;
    }

    /**
     * Read by setFocusAreas to skip a new focus; cleared by the capture callbacks when a result
     * completes or fails.
     */
    private volatile boolean mManualFocusEngaged = false;
    /**
     * Set false by setFocusAreas before its trigger capture and true once the session callback
     * sends a precapture, so at most one extra precapture goes out per focus.
     */
    private boolean mPrecaptureTriggered = false;
    private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(CameraDevice camera) {
            // Only the device is stored here; preview starts when the caller reacts to
            // onOpenSuccess by calling startPreview.
            mCameraDevice = camera;
            if (mCameraListener != null) {
                mCameraListener.onOpenSuccess(2);
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // The device is stored first so close() can close it; close also releases the surface
            // and drops the listener before the fields are cleared.
            mCameraDevice = camera;
            close();
            resetCameraVariables();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            // The listener is told before close(), because close() sets mCameraListener to null.
            if (mCameraListener != null) {
                mCameraListener.onOpenFail(2);
                mCameraListener = null;
            }
            mCameraDevice = camera;
            close();
            resetCameraVariables();
        }
    };

    /**
     * Attached to the repeating preview request and to the focus captures, so it sees every
     * preview frame's result as well as the trigger results.
     */
    private CameraCaptureSession.CaptureCallback mSessionCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            XVLog.d(TAG, String.format("onCaptureProgressed: state[AE, AF, AWB] = [%d, %d, %d]", partialResult.get(CaptureResult.CONTROL_AE_STATE), partialResult.get(CaptureResult.CONTROL_AF_STATE), partialResult.get(CaptureResult.CONTROL_AWB_STATE)));
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            // Either state may be null on devices that do not report it; both are checked before
            // unboxing.
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
            if (afState != null) {
                XVLog.d(TAG, "afState = " + afState);
                // After AF locks, an exposure that has not converged gets a precapture trigger.
                // The trigger is sent once per focus in a single request and then reset in the builder.
                if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {
                    if (aeState != null && aeState != CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        if (!mPrecaptureTriggered) {
                            mPrecaptureTriggered = true;
                            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
                            CaptureRequest precaptureRequest = mCaptureRequestBuilder.build();
                            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
                            try {
                                // The precapture request reports back to this same callback, and
                                // mPrecaptureTriggered stops the next locked result from sending
                                // another.
                                mCameraCaptureSession.capture(precaptureRequest, mSessionCaptureCallback, mMainHandler);
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        XVLog.i(TAG, "Capture focused!!");
                    }
                }
            } else {
                XVLog.w(TAG, "afState is null");
            }
            // Cleared on every completed result, including ordinary repeating preview frames.
            mManualFocusEngaged = false;
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            super.onCaptureFailed(session, request, failure);
            XVLog.e(TAG, "Manual AF failure: " + failure);
            mManualFocusEngaged = false;
        }

        private void process(CaptureResult result) {

        }
    };

    @SuppressLint("MissingPermission")
    @Override
    public boolean open(int cameraPosition, CameraListener listener) {
        mCameraListener = listener;
        try {
            String[] cameraIdList = mCameraManager.getCameraIdList();
            // Positions outside 0 to 2 fail at once, reported by a posted runnable.
            if ((cameraPosition < 0) || (cameraPosition > 2)) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraListener != null) {
                            mCameraListener.onOpenFail(2);
                        }
                    }
                });
                return false;
            }
            // A position past the id count falls back to index 1: with two ids, position 2 opens
            // index 1; with one id, position 1 stays 1 and the array access throws, which the
            // catch below reports.
            if (cameraPosition >= cameraIdList.length) {
                cameraPosition = 1;
            }
            currentCameraPosition = cameraPosition;
            String cameraId = cameraIdList[cameraPosition];
            mCameraCharacteristics = mCameraManager.getCameraCharacteristics(cameraId);
            if (!isHardwareLevelSupported(mCameraCharacteristics, mCameraHWLevel)) {
                // Unlike the other failures here, a hardware level that is too low is reported
                // synchronously on the calling thread.
                if (mCameraListener != null) {
                    mCameraListener.onOpenFail(2);
                }
                return false;
            }
            StreamConfigurationMap map = mCameraCharacteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            mCameraRotate = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            mOutputSizes = map.getOutputSizes(SurfaceTexture.class);
            // Sets sWidth and sHeight before the device opens, so startPreview can size the
            // buffer.
            getBestMatchCameraPreviewSize(mOutputSizes);
            mCameraManager.openCamera(cameraId, mStateCallback, mMainHandler);
        } catch (Throwable e) {
            e.printStackTrace();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCameraListener != null) {
                        mCameraListener.onOpenFail(2);
                        mCameraListener = null;
                    }
                }
            });
            return false;
        }
        return true;
    }

    @Override
    public void setZoom(float value) {
    }

    @Override
    public void enableTorch(boolean value) {
        // Needs a configured session, so this is a no-op before startPreview has completed.
        if ((mCaptureRequestBuilder == null) || (mCameraCaptureSession == null)) {
            return;
        }
        try {
            mCaptureRequestBuilder.set(CaptureRequest.FLASH_MODE,
                    value
                            ? CaptureRequest.FLASH_MODE_TORCH
                            : CaptureRequest.FLASH_MODE_OFF);
            // The replacement repeating request carries no capture callback, so
            // mSessionCaptureCallback stops seeing preview frames until updatePreview or
            // setFocusAreas reissues the request with it.
            mCameraCaptureSession.setRepeatingRequest(mCaptureRequestBuilder.build(), null,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean switchFlashMode(int value) {
        if ((mCaptureRequestBuilder == null) || (mCameraCaptureSession == null)) {
            return false;
        }

        try {
            switch (value) {
                case 0:
                    mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_ON);
                    mCaptureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    break;
                case 1:
                    mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_ON);
                    mCaptureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    break;
                case 2:
                    mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_ON);
                    mCaptureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                    break;
                case 3:
                    mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    mCaptureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    break;
                case 4:
                    mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE);
                    mCaptureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    break;
                default:
                    return false;
            }
            mCameraCaptureSession.setRepeatingRequest(mCaptureRequestBuilder.build(), null, null);
            // True only after the new repeating request was accepted; exceptions, including a
            // closed session, return false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void startPreview(SurfaceTexture surfaceTexture) {
        if ((mCameraDevice == null)
                || (surfaceTexture == null)) {
            return;
        }

        try {
            // The buffer is sized to the chosen preview size before the Surface is made from it.
            surfaceTexture.setDefaultBufferSize(sWidth, sHeight);
            mCaptureRequestBuilder = mCameraDevice
                    .createCaptureRequest(CameraDevice.TEMPLATE_RECORD);

            List<Surface> surfaceList = new ArrayList<>();

            // Preview Surface
            mPreviewSurface = new Surface(surfaceTexture);
            surfaceList.add(mPreviewSurface);
            mCaptureRequestBuilder.addTarget(mPreviewSurface);

            // Only the preview surface is part of the session, so every request built from the
            // builder targets it alone.
            mCameraDevice.createCaptureSession(surfaceList,
                    new CameraCaptureSession.StateCallback() {

                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            mCameraCaptureSession = session;
                            updatePreview();
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                        }
                    }, mMainHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Anything already placed in the builder, such as a stabilization mode set before the session
     * was ready, is included in the repeating request built here.
     */
    private void updatePreview() {
        XVLog.d(TAG, "updatePreview");
        if (mCameraDevice == null || mCaptureRequestBuilder == null) {
            return;
        }

        try {
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            mCaptureRequest = mCaptureRequestBuilder.build();
            mCameraCaptureSession.setRepeatingRequest(mCaptureRequest, mSessionCaptureCallback,
                    mMainHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        try {
            if (mCameraDevice != null) {
                mCameraDevice.close();
                mCameraDevice = null;
            }

            if (mPreviewSurface != null) {
                mPreviewSurface.release();
                mPreviewSurface = null;
            }
        } catch (Throwable ignored) {
        }

        // Dropping the listener means late device callbacks after close no longer reach the
        // caller.
        mCameraListener = null;
    }

    @Override
    public void changeCamera(int cameraPosition, CameraListener listener) {
        // The new listener replaces the old one because close() clears it before open() stores the
        // new one.
        close();
        open(cameraPosition, listener);
    }

    @Override
    public int setOrientationDegrees(int rotateDegrees) {
        int orientation;
        if (currentCameraPosition == 1) {
            orientation = (360 - (mCameraRotate + rotateDegrees) % 360 + 180) % 360;
        } else {
            orientation = (mCameraRotate - rotateDegrees + 360) % 360;
        }
        return orientation;
    }

    @Override
    public int[] initCameraParam() {
        return new int[]{sWidth, sHeight};
    }

    @Override
    public int[] getPreviewWH() {
        return new int[]{sWidth, sHeight};
    }

    @Override
    public boolean isTorchSupported() {
        // Only camera "0" is checked
        boolean isTorchSupported = false;
        try {
            CameraCharacteristics cameraCharacteristics = mCameraManager
                    .getCameraCharacteristics("0");
            isTorchSupported = cameraCharacteristics
                    .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        } catch (CameraAccessException e) {
        }
        return isTorchSupported;
    }

    @Override
    public void cancelAutoFocus() {
        // Does nothing on cameras without AF metering regions.
        if (!isMeteringAreaAFSupported()) {
            return;
        }

        if (mCaptureRequestBuilder == null || mCameraDevice == null) {
            return;
        }
        // The cancel trigger stays in the builder, so later requests built from it carry it until
        // setFocusAreas overwrites the trigger.
        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        mCaptureRequest = mCaptureRequestBuilder.build();
        try {
            mCameraCaptureSession.setRepeatingRequest(mCaptureRequest, null, mMainHandler);
        } catch (CameraAccessException e) {
            XVLog.e(TAG, "setRepeatingRequest failed, errMsg: " + e.getMessage());
        }
    }

    @Override
    public boolean currentValid() {
        // True from onOpened until close or a device callback clears the device.
        return mCameraDevice != null;
    }

    @Override
    public boolean setFocusAreas(View view, float[] point, int orientation) {
        XVLog.d(TAG, "setFocusAreas...");
        if ((mCaptureRequestBuilder == null) || (mCameraDevice == null) || mCameraCaptureSession == null) {
            XVLog.e(TAG, "Set focus failed, you must open camera first.");
            return false;
        }

        if (mManualFocusEngaged) {
            XVLog.w(TAG, "Manual focus already engaged");
            return true;
        }

        // The rectangle is computed before the session is touched, using mCaptureRequest's crop
        // region.
        Rect focusRect = _calculateFocusRect(view, point, orientation);
        CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                super.onCaptureProgressed(session, request, partialResult);
            }

            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                if (afState != null) {
                    XVLog.d(TAG, "afState = " + afState);
                    if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {
                        XVLog.i(TAG, "Capture focused!!");
                    }
                } else {
                    XVLog.w(TAG, "afState is null");
                }

                mManualFocusEngaged = false;
            }

            @Override
            public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                super.onCaptureFailed(session, request, failure);
                XVLog.e(TAG, "Manual AF failure: " + failure);
                mManualFocusEngaged = false;
            }
        };
        try {
            // Repeating stops so the cancel and trigger requests go out as single captures; the
            // preview repeating request resumes at the end.
            mCameraCaptureSession.stopRepeating();
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
            mCameraCaptureSession.capture(mCaptureRequestBuilder.build(), mSessionCaptureCallback, mMainHandler);

            if (isMeteringAreaAFSupported()) {
                // Weight 999 sits near the top of the metering weight range of 0 to 1000.
                mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{new MeteringRectangle(focusRect, 999)});
            } else {
                XVLog.e(TAG, "do not support MeteringAreaAF!");
            }

            // AE regions are set even when AF regions are not supported.
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{new MeteringRectangle(focusRect, 999)});
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            // The tag stays in the builder, so the repeating request built afterwards carries it
            // too.
            mCaptureRequestBuilder.setTag("FOCUS_TAG");
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            // Reset here so the session callback may send one precapture for this focus if
            // exposure has not converged.
            mPrecaptureTriggered = false;
            mCameraCaptureSession.capture(mCaptureRequestBuilder.build(), mSessionCaptureCallback, mMainHandler);
            // Triggers return to IDLE before the repeating request is rebuilt, so START is not
            // resent on every frame.
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
            mCaptureRequest = mCaptureRequestBuilder.build();
            mCameraCaptureSession.setRepeatingRequest(mCaptureRequest, mSessionCaptureCallback, mMainHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            XVLog.e(TAG, "setRepeatingRequest failed, " + e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public List<int[]> getSupportedPreviewSizes() {
        List<int[]> list = new ArrayList<>();
        for (Size size : mOutputSizes) {
            if (size == null) {
                continue;
            }
            list.add(new int[]{size.getWidth(), size.getHeight()});
        }
        return list;
    }

    /**
     * An exact 1280x720 wins at once; otherwise the tallest size near 16:9 or 4:3 wins, and if
     * none match both fields become -1.
     */
    private void getBestMatchCameraPreviewSize(Size[] sizes) {
        if (sizes == null) {
            return;
        }

        int bestWidth = -1;
        int bestHeight = -1;
        for (Size size : sizes) {
            if (size == null) {
                continue;
            }
            int w = size.getWidth();
            int h = size.getHeight();
            XVLog.d(TAG, "Camera preview size = " + w + ", " + h);
            // The break stores 1280x720 even after a larger match, so sizes [1920x1080, 1280x720]
            // end at 1280x720.
            if ((w == 1280) && (h == 720)) {
                bestWidth = w;
                bestHeight = h;
                break;
            }

            // A 16:9 tolerance of |w*9 - h*16| < 32 admits 1366x768 (12294 vs 12288), and the
            // strict height test keeps the first size when heights tie.
            if ((Math.abs(w * 9 - h * 16) < 32) && (bestHeight < h)) {
                bestWidth = w;
                bestHeight = h;
            }
            // 4:3 test on the same size: 1440x1080 gives 4320 vs 4320 and is accepted.
            if ((Math.abs(w * 3 - 4 * h) < 32) && (bestHeight < h)) {
                bestWidth = w;
                bestHeight = h;
            }
        }

        sWidth = bestWidth;
        sHeight = bestHeight;
    }

    private boolean isMeteringAreaAFSupported() {
        // Uses the open camera's characteristics, or camera "0" before any open; true when at
        // least one AF region is allowed.
        if (mCameraCharacteristics != null) {
            return mCameraCharacteristics.get(
                    CameraCharacteristics.CONTROL_MAX_REGIONS_AF) >= 1;
        } else {
            try {
                return mCameraManager.getCameraCharacteristics("0").get(
                        CameraCharacteristics.CONTROL_MAX_REGIONS_AF) >= 1;
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public int getCameraPosition() {
        return currentCameraPosition;
    }

    @Override
    public boolean isVideoStabilizationSupported() {
        // False before any open, since the characteristics are read at open time.
        if (mCameraCharacteristics != null) {
            int[] modes = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
            if(modes != null && modes.length > 0)
                return true;
        }

        return false;
    }

    @Override
    public boolean setVideoStabilization(boolean enabled) {
        // Before the session is configured, the mode stays in the builder for updatePreview.
        if(!isVideoStabilizationSupported() || mCaptureRequestBuilder == null)
            return false;

        // The request is rebuilt even without a session, so updatePreview later sends the new
        // mode.
        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, enabled? CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON : CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
        mCaptureRequest = mCaptureRequestBuilder.build();
        if (mCameraCaptureSession == null)
            return true;
        try {
            mCameraCaptureSession.setRepeatingRequest(mCaptureRequest, null, mMainHandler);
        } catch (CameraAccessException e) {
            XVLog.e(TAG, "setRepeatingRequest failed, errMsg: " + e.getMessage());
            return false;
        }

        return true;
    }

    private boolean isHardwareLevelSupported(CameraCharacteristics characteristics, int requiredLevel) {
        // Device levels are numbered LIMITED 0, FULL 1, LEGACY 2, LEVEL_3 3 and EXTERNAL 4, so the
        // range test accepts 0 to 3 and rejects EXTERNAL.
        int deviceLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (deviceLevel < CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED ||
                deviceLevel > CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3) {
            XVLog.e(TAG, "Invalid hardware level = " + deviceLevel);
            return false;
        }

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) &&
                (deviceLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)) {
            // LEGACY devices are rejected before API 22
            return false;
        }

        // The range check above keeps deviceLevel between 0 and 3 as an index into
        // CameraHWLevelAndroid2VE.
        mDeviceHardwareSupportedLevel = CameraHWLevelAndroid2VE[deviceLevel];
        if (mDeviceHardwareSupportedLevel >= requiredLevel) {
            XVLog.i(TAG, "Camera hardware level supported, " + "deviceLevel = " + mDeviceHardwareSupportedLevel + ", require = " + mCameraHWLevel);
            return true;
        } else {
            XVLog.e(TAG, "Camera hardware level not supported, " + "deviceLevel = " + mDeviceHardwareSupportedLevel + ", require = " + mCameraHWLevel);
            return false;
        }
    }

    /**
     * Get camera hardware level.
     * @return hardware level mapped through CameraHWLevelAndroid2VE
     */
    public int getDeviceHardwareSupportedLevel() {
        // Reflects the camera from the last open that got past the range and LEGACY checks,
        // whether or not its level was high enough.
        return mDeviceHardwareSupportedLevel;
    }

    private Rect _calculateFocusRect(View view, float[] point, int orientation) {
        // Fallback crop when the last request has no crop region.
        Rect activeRegin = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        XVLog.i("onAreaTouchEvent", "SENSOR_INFO_ACTIVE_ARRAY_SIZE:"
                + "left--->" + activeRegin.left
                + ", top--->" + activeRegin.top
                + ", right--->" + activeRegin.right
                + ", bottom---->" + activeRegin.bottom);

        // Only logged; the pixel array size is not used in the mapping.
        Size largetSize = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
        XVLog.i("onAreaTouchEvent", "mCameraCharacteristics:"
                + "width--->" + largetSize.getWidth()
                + ", height--->" + largetSize.getHeight());

        /* convert touch position to preview coordinates */
        float x = point[0];
        float y = point[1];
        int width = view.getWidth();
        int height = view.getHeight();
        int sWidth = this.sWidth;
        int sHeight = this.sHeight;
        // Sensors mounted at 90 or 270 degrees deliver frames rotated against the view, so width
        // and height are swapped before fitting them to the view.
        if (90 == mCameraRotate || 270 == mCameraRotate) {
            sWidth = this.sHeight;
            sHeight = this.sWidth;
        }

        // Calculate default centerCrop data
        float scale;
        float dentH = 0;
        float dentW = 0;
        // Center-crop fit: with a preview of 720x1280 after swapping in a 1080x1920 view, both
        // products are 1382400, so scale = 1080 / 720 = 1.5 and dentH = (1280 * 1.5 - 1920) / 2 =
        // 0.
        if (sHeight * width >= sWidth * height) { // preview crop dent top and bottom
            scale = width * 1.0f / sWidth;
            dentH = (sHeight * scale - height) / 2;
        } else { // preview crop dent left and right
            scale = height * 1.0f / sHeight;
            dentW = (sWidth * scale - width) / 2;
        }
        // Adding the cropped margin and dividing by scale turns view pixels into preview pixels:
        // touch (540, 960) becomes (360, 640) in the example above.
        float changeX = (x + dentW) / scale;
        float changeY = (y + dentH) / scale;
        // For 90 and 270 one axis is mirrored against the unswapped preview size; any other
        // orientation swaps the two axes.
        if (90 == orientation) {
            changeX = this.sHeight - changeX;
        } else if (270 == orientation) {
            changeY = this.sWidth - changeY;
        } else {
            float temp = changeX;
            changeX = changeY;
            changeY = temp;
        }

        /* convert interaction relation */
        Rect crop = mCaptureRequest.get(CaptureRequest.SCALER_CROP_REGION);
        // A missing crop region falls back to the full active array.
        if (crop == null) {
            XVLog.e(TAG, "can't get crop region");
            crop = activeRegin;
        }

        int cropWidth = crop.width();
        int cropHeight = crop.height();
        // Map to preview normalized
        float previewScale;
        float cropDentW = 0;
        float cropDentH = 0;
        // Fits the preview into the crop region: a 4000x3000 crop with a 1280x720 preview gives
        // previewScale = 4000 / 1280 = 3.125 and cropDentH = (3000 - 720 * 3.125) / 2 = 375.
        if (this.sHeight * cropWidth > this.sWidth * cropHeight) { // dent width
            previewScale = 1.0f * cropHeight / this.sHeight;
            cropDentW = (cropWidth - this.sWidth * previewScale) / 2;
        } else { // dent height
            previewScale = 1.0f * cropWidth / this.sWidth;
            cropDentH = (cropHeight - this.sHeight * previewScale) / 2;
        }
        // Half-sizes of the focus box are 5% of the crop, so a 4000x3000 crop gives a 400x300 box.
        double valueX = crop.width() * 0.05;
        double valueY = crop.height() * 0.05;
        // changeY feeds the x axis and changeX the y axis, then both are offset by the crop margin
        // and the crop origin.
        float cropX = changeY * previewScale + cropDentW + crop.left; // convert to active region.
        float cropY = changeX * previewScale + cropDentH + crop.top;
        Rect focusRect = new Rect();

        /* focus rect area = [x-valueX, x+valueX, y-valueY, y+valueY] */
        focusRect.left = (int) (cropX - valueX);
        // Edges are truncated to int before clamping.
        focusRect.right = (int) (cropX + valueX);
        focusRect.top = (int) (cropY - valueY);
        focusRect.bottom = (int) (cropY + valueY);
        // limit to the crop region size
        focusRect.left = NumberUtil.clamp(focusRect.left, 0, crop.width());
        // Each edge is clamped to between 0 and the crop width or height; the crop's own left and
        // top offsets are not applied to these bounds.
        focusRect.right = NumberUtil.clamp(focusRect.right, 0, crop.width());
        focusRect.top = NumberUtil.clamp(focusRect.top, 0, crop.height());
        focusRect.bottom = NumberUtil.clamp(focusRect.bottom, 0, crop.height());
        XVLog.d(TAG, "Focus Rect: [left, top, right, bottom] = "
                + focusRect.left + ", " + focusRect.top + ", " + focusRect.right + ", " + focusRect.bottom);

        return focusRect;
    }

}
