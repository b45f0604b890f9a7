package com.peltelor.huluamedia.camera;

/**
 * Result of opening a camera, on the main thread.
 */
public interface CameraListener {
    /**
     * @param cameraPosition the camera API that opened it: 1 Camera1, 2 Camera2
     */
    void onOpenSuccess(int cameraPosition);

    /**
     * @param errCode the API that failed: 1 Camera1, 2 Camera2 (XCameraManager then retries with
     *                Camera1)
     */
    void onOpenFail(int errCode);
}
