/*
 * A singleton front for a camera implementation chosen at init: type 2 on Lollipop or later
 * selects Camera2, and anything else selects Camera1. init must run before open, changeCamera or
 * the other delegating calls, because iesCamera is null until then. Open and camera switches wrap
 * the caller's listener, so a successful open refreshes previewSize from initCameraParam before
 * the caller hears of it. open also retries with Camera1 when the first attempt fails with error
 * code 2. The Camera2 helpers read per-camera hardware levels and 1280x720 support from the system
 * camera service.
 */
package com.peltelor.huluamedia.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.View;

import com.peltelor.huluamedia.jni.NativeRender;

import java.util.HashMap;
import java.util.Map;

public final class XCameraManager {
	private static final String TAG = "XCameraManager";
	private CameraInterface iesCamera;
	/**
	 * Caches the first isTorchSupported answer as -1 for not yet asked, 1 for supported and 0 for
	 * not; nothing in this class resets it.
	 */
	private int torchSupportedFlag = -1;
	private static XCameraManager sInstance = new XCameraManager();
	private NativeRender previewer;
	private Context mContext = null;
	private int mType = 1; // 1, Camera1; 2, Camera2
	private int mRotation;
	private int mCameraHWLevel = 0; //camera硬件支持级别
	//底层预览的宽、高
	private int[] previewSize = new int[2]; //{width, height}
	private XCameraManager() {}
	public int getCameraType() { return mType; }
	public static XCameraManager getInstance() {
		return sInstance;
	}

	public int getPreviewWidth() { return previewSize[0]; }
	public int getPreviewHeight() { return previewSize[1]; }

	public void init(Context context, int type) {
		init(context, type, 0);
	}

	public void init(Context context, int type, int level) {
		mContext = context;
		{
			mCameraHWLevel = level;
			if (type == 2 && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				iesCamera = new Camera2();
				mType = 2;
			}
			else
			{
				iesCamera = new Camera1();
				mType = 1;
			}

		}

		// The same context and level are kept so the Camera1 fallback in open can re-run init with
		// them.
		iesCamera.init(mContext, mCameraHWLevel);
	}

	public synchronized void close() {
		if (iesCamera != null) {
			iesCamera.close();
		}
	// Clearing the listener means a relay from a pending open reports nothing to the client after
	// close.
	mClientListener = null;
	}

	public synchronized void changeCamera(int cameraPosition, final CameraListener cameraListener) {
		// Unlike open, this calls the caller's listener directly instead of going through
		// mClientListener, and it has no Camera1 fallback.
		iesCamera.changeCamera(cameraPosition, new CameraListener() {

			@Override
			public void onOpenSuccess(int cameraPosition) {
				previewSize = iesCamera.initCameraParam();
	if (cameraListener != null) {
	    cameraListener.onOpenSuccess(cameraPosition);
	}
			}

			@Override
			public void onOpenFail(int errCode) {
	if (cameraListener != null) {
	    cameraListener.onOpenFail(errCode);
	}
			}
		});
	}

	public synchronized void setZoom(float ratio) {
		iesCamera.setZoom(ratio);
	}

	public synchronized boolean isTorchSupported() {
		if (torchSupportedFlag == -1) {
			torchSupportedFlag = iesCamera.isTorchSupported() ? 1 : 0;
		}
		return torchSupportedFlag == 1;
	}

	public synchronized void enableTorch(boolean enable) {
		iesCamera.enableTorch(enable);
	}

	public synchronized boolean switchFlashMode(int flashMode) {
		return iesCamera.switchFlashMode(flashMode);
	}

	public synchronized void cancelAutoFocus() {
		// Any exception from the implementation is printed and swallowed.
		try {
			iesCamera.cancelAutoFocus();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public synchronized boolean currentValid()
	{
		return iesCamera.currentValid();
	}

	public int[] getPreviewWH() { return iesCamera.getPreviewWH(); }
	public synchronized boolean setFocusAreas(View view, float[] focuspoint, int orientationDegrees) {
		return iesCamera.setFocusAreas(view, focuspoint, orientationDegrees);
	}

	public synchronized void startPreview(SurfaceTexture surfaceTexture) {
		iesCamera.startPreview(surfaceTexture);
	}

	private CameraListener mClientListener;
	public synchronized boolean open(final int cameraPosition, final CameraListener cameraListener) {
		// Held in a field, not captured, so the fallback's fresh relay still reaches this client
		// and close can detach it.
		mClientListener = cameraListener;
		CameraListener iesListener = new ClientListenerRelay() {

			@Override
			public void onOpenFail(int errCode) {
				Log.e(TAG, "Open camera " + errCode + " failed, thread id = " + Thread.currentThread().getId());
				// Only error code 2 triggers the fallback; any other code goes to the client
				// unchanged through the relay's onOpenFail.
				if (errCode == 2) {
					// fall back to the Camera1 API and retry
					Log.w(TAG, "Switch to camera1 api!");
					if (iesCamera != null) {
						iesCamera.close();
					}
					mType = 1;
					iesCamera = new Camera1();
					iesCamera.init(mContext, mCameraHWLevel);
					// Camera1 reports through a plain relay, which refreshes previewSize but does not
					// retry again; getCameraType now reports 1.
					iesCamera.open(cameraPosition, new ClientListenerRelay());
				}
				else {
					super.onOpenFail(errCode);
				}
			}
		};
		// Returns only the first attempt's result; the fallback's outcome reaches the caller only
		// through the listener.
		return iesCamera.open(cameraPosition, iesListener);
	}

	public synchronized boolean open(CameraListener cameraListener) {
		// Defaults to camera position 0.
		return open(0, cameraListener);
	}

	/** Refreshes previewSize when a camera opens, and hands either result to the client listener. */
	private class ClientListenerRelay implements CameraListener {

		@Override
		public void onOpenSuccess(int cameraPosition) {
			previewSize = iesCamera.initCameraParam();
			if (mClientListener != null) {
				mClientListener.onOpenSuccess(cameraPosition);
			}
		}

		@Override
		public void onOpenFail(int errCode) {
			if (mClientListener != null) {
				mClientListener.onOpenFail(errCode);
			}
		}
	}

	public void setCameraDisplayOrientation(int rotation) {
		int degrees = 0;
		// A value outside the four Surface constants leaves degrees at 0; for example,
		// ROTATION_270 gives 270.
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		// Stores whatever the implementation returns, which need not equal the degrees passed in.
		mRotation = iesCamera.setOrientationDegrees(degrees);
	}

	public int getRotation() {
		return mRotation;
	}
	public int getCameraPosition() {
		// Returns -1 before init.
		return iesCamera == null ? -1 : iesCamera.getCameraPosition();
	}

	public boolean isVideoStabilizationSupported() {
		return iesCamera == null ? false : iesCamera.isVideoStabilizationSupported();
	}

	public boolean setVideoStabilization(boolean enabled) {
		return iesCamera == null ? false : iesCamera.setVideoStabilization(enabled);
	}

	public Map<String, Integer> getCam2HardwareSupportLevels(Context context) {
		Map<String, Integer> cam2Levels = new HashMap<String, Integer>(2);
		// Returns an empty map before Lollipop.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			return cam2Levels;
		}
		CameraManager manager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
		try {
			for (String cameraId : manager.getCameraIdList()) {
				CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
				Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
				// The level may be null if the characteristic is absent.
				cam2Levels.put(cameraId, level);
			}
		} catch (Exception e) {

		}
		return cam2Levels;
	}

	public Map<String, Boolean> getCam2720pSupports(Context context) {
		Map<String, Boolean> cam2Levels = new HashMap<String, Boolean>(2);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			return cam2Levels;
		}
		CameraManager manager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
		try {
			for (String cameraId : manager.getCameraIdList()) {
				CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
				StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
				Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
				boolean supported = false;
				// Only an exact 1280 by 720 match counts; 720 by 1280 does not.
				for (Size s : sizes) {
					if (s.getWidth() == 1280 && s.getHeight() == 720) {
						supported = true;
						break;
					}
				}
				cam2Levels.put(cameraId, supported);
			}
		} catch (Exception e) {

		}
		return cam2Levels;
	}

	public int getDeviceHardwareSupportedLevel()
	{
		if (iesCamera instanceof Camera2)
		{
		// Returns 0 when the implementation is Camera1 or init has not run, since instanceof is
		// false for null.
		return (((Camera2)iesCamera).getDeviceHardwareSupportedLevel());
		}
	return 0;
	}
}
