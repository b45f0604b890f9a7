package com.peltelor.huluamedia.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.View;

import java.util.List;

/**
 * One camera API (Camera1 or Camera2) behind XCameraManager. Open first; the preview, torch, flash
 * and focus calls need an open camera.
 */
public interface CameraInterface {
    /**
     * Camera2 hardware levels (LIMITED 0, FULL 1, LEGACY 2, LEVEL_3 3) on an ascending scale:
     * LEGACY 0, LIMITED 1, FULL 2, LEVEL_3 3. Required levels are given on this scale.
     */
    int[] CameraHWLevelAndroid2VE = {1, 2, 0, 3};

    void init(Context context, int hardwareLevel);

    /**
     * @param cameraPosition 0 back, 1 front
     * @return whether the open was started; the result comes through the listener
     */
    boolean open(int cameraPosition, CameraListener listener);

    void setZoom(float value);

    void enableTorch(boolean value);

    /**
     * @param value 0, 1 off, 2 torch, 3 auto, 4 red-eye
     */
    boolean switchFlashMode(int value);

    void startPreview(SurfaceTexture surfaceTexture);

    void close();

    void changeCamera(int cameraPosition, CameraListener listener);

    /**
     * @return the clockwise rotation of the preview frames for the given device rotation
     */
    int setOrientationDegrees(int rotateDegrees);

    /**
     * Applies the preview settings of the open camera and returns {width, height}.
     */
    int[] initCameraParam();

    int[] getPreviewWH();

    boolean isTorchSupported();

    void cancelAutoFocus();

    boolean currentValid();

    /**
     * @param point a touch {x, y} in the view's coordinates
     */
    boolean setFocusAreas(View view, float[] point, int orientation);

    List<int[]> getSupportedPreviewSizes();

    int getCameraPosition();

    boolean isVideoStabilizationSupported();

    boolean setVideoStabilization(boolean enabled);
}
