package com.ixnefen.third_party;

import android.hardware.Camera;

/**
 * Finds the Camera1 devices.
 */
public class Camera1Enumerator {
    /**
     * The name of the first camera with this facing (0 back, 1 front), or null when there is none.
     */
    public static String getDeviceName(int facing) {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            try {
                Camera.getCameraInfo(i, info);
            } catch (RuntimeException e) {
                continue;
            }
            if (info.facing == facing) {
                return "Camera " + i + ", Facing " + (facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
                        + ", Orientation " + info.orientation;
            }
        }
        return null;
    }
}
