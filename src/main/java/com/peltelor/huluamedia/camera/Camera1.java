/*
 * Drives one android.hardware.Camera at a time. open picks a camera id by facing and stores the
 * sensor orientation and the requested position, which setOrientationDegrees and setFocusAreas
 * read later. After open, initCameraParam chooses and applies the preview size kept in sWidth and
 * sHeight, and startPreview binds a SurfaceTexture. Each setter reads Camera.Parameters, changes
 * one setting and writes them back, doing nothing or reporting false while no camera is open.
 * close releases the camera, and changeCamera is close then open.
 */
package com.peltelor.huluamedia.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.peltelor.huluamedia.utils.NumberUtil;
import com.peltelor.huluamedia.utils.XVLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CameraInterface over the old android.hardware.Camera API. Open results are posted to the main
 * thread, with 1 (this API) as the value.
 */
@SuppressWarnings("deprecation")
public class Camera1 implements CameraInterface {
    private static final String TAG = "Camera1";
    /**
     * Sent to both listener callbacks; it names this API, not the camera position.
     */
    private static final int CAMERA_TYPE = 1;
    /**
     * Half the side of a focus area, on the -1000..1000 scale of Camera.Area.
     */
    private static final int FOCUS_AREA_HALF = 100;

    /**
     * Bound to the main looper, so listener callbacks run on the main thread, after open has
     * returned, whatever thread calls open.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null before open, after close and after a failed open; most methods check it before use.
     */
    private Camera mCamera;
    /**
     * Position from the last successful open, 0 back or 1 front; -1 before any. close leaves it as
     * is, and 1 selects the mirrored math.
     */
    private int currentCameraPosition = -1;
    private int mCameraRotate;
    /**
     * Preview size from initCameraParam; 0 until a size is chosen, and kept across close and
     * reopen.
     */
    private int sWidth;
    private int sHeight;

    @Override
    public void init(Context context, int hardwareLevel) {
        // The old API has no hardware levels; every camera qualifies.
    }

    @Override
    public boolean open(int cameraPosition, final CameraListener listener) {
        int facing = cameraPosition == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int count = Camera.getNumberOfCameras();
            int id = -1;
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    id = i;
                    break;
                }
            }
            // With no camera facing that way, the first one is taken.
            if (id == -1) {
                id = 0;
            }
            Camera.getCameraInfo(id, info);
            // Camera.open throws a RuntimeException when the camera can't be opened; the fields
            // below then keep their old values.
            mCamera = Camera.open(id);
            mCameraRotate = info.orientation;
            currentCameraPosition = cameraPosition;
        } catch (RuntimeException e) {
            XVLog.e(TAG, "open camera fail: " + e.getMessage());
            // Drops any handle so currentValid reports false after a failure.
            mCamera = null;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onOpenFail(CAMERA_TYPE);
                    }
                }
            });
            return false;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpenSuccess(CAMERA_TYPE);
                }
            }
        });
        return true;
    }

    /**
     * @param value 0 (no zoom) to 1 (the camera's largest zoom)
     */
    @Override
    public void setZoom(float value) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        if (!params.isZoomSupported()) {
            return;
        }
        // Scales to the camera's zoom steps and clamps: with max zoom 30, 0.5 gives 15, 1.2 gives
        // 36 then 30, and -0.1 gives -3 then 0.
        params.setZoom(NumberUtil.clamp(Math.round(value * params.getMaxZoom()), 0, params.getMaxZoom()));
        mCamera.setParameters(params);
    }

    @Override
    public void enableTorch(boolean value) {
        // The result is dropped: without torch support the request changes nothing.
        setFlashMode(value ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
    }

    @Override
    public boolean switchFlashMode(int value) {
        // 0 and 1 both mean off; an unknown code changes nothing and returns false.
        switch (value) {
            case 0:
            case 1:
                return setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            case 2:
                return setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            case 3:
                return setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            case 4:
                return setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
            default:
                return false;
        }
    }

    private boolean setFlashMode(String mode) {
        if (mCamera == null) {
            return false;
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            // Modes the camera doesn't list are refused before setParameters is reached; a null
            // list means no flash at all.
            if (modes == null || !modes.contains(mode)) {
                return false;
            }
            params.setFlashMode(mode);
            mCamera.setParameters(params);
            return true;
        } catch (RuntimeException e) {
            XVLog.e(TAG, "set flash mode " + mode + " fail: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void startPreview(SurfaceTexture surfaceTexture) {
        if (mCamera == null || surfaceTexture == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(surfaceTexture);
            mCamera.startPreview();
        } catch (Exception e) {
            XVLog.e(TAG, "startPreview fail: " + e.getMessage());
        }
    }

    @Override
    public void close() {
        if (mCamera == null) {
            return;
        }
        try {
            // Errors from stopping or releasing are swallowed so mCamera is still cleared below.
            mCamera.stopPreview();
            mCamera.release();
        } catch (RuntimeException ignored) {
        }
        mCamera = null;
    }

    @Override
    public void changeCamera(int cameraPosition, CameraListener listener) {
        // The current camera is released before the new one opens; the outcome arrives through
        // listener as with open.
        close();
        open(cameraPosition, listener);
    }

    /**
     * Same rule as Camera2: the front camera is mirrored.
     */
    @Override
    public int setOrientationDegrees(int rotateDegrees) {
        int orientation;
        if (currentCameraPosition == 1) {
            // Front, with sensor 270: device 0 gives (360-270+180)%360 = 270, device 90 gives
            // (360-0+180)%360 = 180.
            orientation = (360 - (mCameraRotate + rotateDegrees) % 360 + 180) % 360;
        } else {
            // Back, with sensor 90: device 0 gives 90, device 90 gives 0, device 180 gives 270.
            orientation = (mCameraRotate - rotateDegrees + 360) % 360;
        }
        return orientation;
    }

    /**
     * Picks the preview size (1280x720 if offered, else the tallest 16:9 or 4:3 size) and
     * continuous focus when offered.
     */
    @Override
    public int[] initCameraParam() {
        if (mCamera == null) {
            // With no camera, nothing is applied and the last size, 0x0 if none, is returned.
            return new int[]{sWidth, sHeight};
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            int bestWidth = -1;
            int bestHeight = -1;
            for (Camera.Size size : params.getSupportedPreviewSizes()) {
                int w = size.width;
                int h = size.height;
                // 1280x720 ends the search at once, even if a taller match came before it.
                if (w == 1280 && h == 720) {
                    bestWidth = w;
                    bestHeight = h;
                    break;
                }
                // Near 16:9 or 4:3 within a cross-product slack of 32, keeping the tallest:
                // 1920x1080 gives 17280 against 17280, and 640x480 gives 1920 against 1920.
                if ((Math.abs(w * 9 - h * 16) < 32 || Math.abs(w * 3 - 4 * h) < 32) && bestHeight < h) {
                    bestWidth = w;
                    bestHeight = h;
                }
            }
            // With no match the camera's own preview size stays, and sWidth and sHeight keep their
            // old values.
            if (bestWidth > 0) {
                params.setPreviewSize(bestWidth, bestHeight);
                sWidth = bestWidth;
                sHeight = bestHeight;
            }
            List<String> focusModes = params.getSupportedFocusModes();
            // Continuous focus is only requested where listed; setFocusAreas later switches to
            // auto mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mCamera.setParameters(params);
        } catch (RuntimeException e) {
            // Any failure is only logged; the size returned is whatever sWidth and sHeight hold.
            XVLog.e(TAG, "initCameraParam fail: " + e.getMessage());
        }
        return new int[]{sWidth, sHeight};
    }

    @Override
    public int[] getPreviewWH() {
        return new int[]{sWidth, sHeight};
    }

    @Override
    public boolean isTorchSupported() {
        if (mCamera == null) {
            return false;
        }
        List<String> modes = mCamera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public void cancelAutoFocus() {
        if (mCamera != null) {
            mCamera.cancelAutoFocus();
        }
    }

    @Override
    public boolean currentValid() {
        return mCamera != null;
    }

    /**
     * Focuses and meters on a square around the touch, mapped from the view to the camera's
     * -1000..1000 area (the front camera mirrored).
     */
    @Override
    public boolean setFocusAreas(View view, float[] point, int orientation) {
        // A view not yet laid out has zero size, which the mapping below can't use, so it is
        // refused.
        if (mCamera == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        // Maps 0..width to -1000..1000: a touch at 810 in a 1080-wide view gives 0.75*2000-1000 =
        // 500.
        float x = point[0] / view.getWidth() * 2000 - 1000;
        float y = point[1] / view.getHeight() * 2000 - 1000;
        // The view shows the frames turned by 'orientation' clockwise; turn the point back.
        float sensorX;
        float sensorY;
        // With orientation 90, view point (500, -200) becomes sensor point (-200, -500); values
        // other than 90, 180 and 270 pass through unturned.
        switch (orientation) {
            case 90:
                sensorX = y;
                sensorY = -x;
                break;
            case 180:
                sensorX = -x;
                sensorY = -y;
                break;
            case 270:
                sensorX = -y;
                sensorY = x;
                break;
            default:
                sensorX = x;
                sensorY = y;
                break;
        }
        if (currentCameraPosition == 1) {
            sensorX = -sensorX;
        }
        // Keeps the whole square inside the grid: a centre at 980 moves to 900, giving 800..1000.
        int cx = NumberUtil.clamp((int) sensorX, -1000 + FOCUS_AREA_HALF, 1000 - FOCUS_AREA_HALF);
        int cy = NumberUtil.clamp((int) sensorY, -1000 + FOCUS_AREA_HALF, 1000 - FOCUS_AREA_HALF);
        Rect rect = new Rect(cx - FOCUS_AREA_HALF, cy - FOCUS_AREA_HALF, cx + FOCUS_AREA_HALF, cy + FOCUS_AREA_HALF);
        try {
            Camera.Parameters params = mCamera.getParameters();
            List<Camera.Area> areas = Collections.singletonList(new Camera.Area(rect, 1000));
            // Each list is set only when the camera takes at least one area of that kind.
            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(areas);
            }
            if (params.getMaxNumMeteringAreas() > 0) {
                params.setMeteringAreas(areas);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            // Auto mode replaces continuous focus so autoFocus below runs one scan on the new
            // area.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // Any running scan is stopped before the new parameters apply; autoFocus(null) then
            // starts a scan with no callback.
            mCamera.cancelAutoFocus();
            mCamera.setParameters(params);
            mCamera.autoFocus(null);
        } catch (RuntimeException e) {
            XVLog.e(TAG, "setFocusAreas fail: " + e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public List<int[]> getSupportedPreviewSizes() {
        List<int[]> list = new ArrayList<>();
        // An empty list, not null, when no camera is open.
        if (mCamera == null) {
            return list;
        }
        for (Camera.Size size : mCamera.getParameters().getSupportedPreviewSizes()) {
            list.add(new int[]{size.width, size.height});
        }
        return list;
    }

    @Override
    public int getCameraPosition() {
        return currentCameraPosition;
    }

    @Override
    public boolean isVideoStabilizationSupported() {
        return mCamera != null && mCamera.getParameters().isVideoStabilizationSupported();
    }

    @Override
    public boolean setVideoStabilization(boolean enabled) {
        // The check also fails with no camera open, so mCamera is set below.
        if (!isVideoStabilizationSupported()) {
            return false;
        }
        Camera.Parameters params = mCamera.getParameters();
        params.setVideoStabilization(enabled);
        mCamera.setParameters(params);
        return true;
    }
}
