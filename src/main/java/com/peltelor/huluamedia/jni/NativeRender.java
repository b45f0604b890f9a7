/*
 * Runs the camera preview through a native renderer. init creates the native context and
 * subscribes to the preview texture's frame events, and each new frame then calls
 * nativeRenderFrame with the preview texture and the current record flag. The native side reports
 * back through an internal render callback that keeps the preview texture in step by creating it,
 * updating its image and tearing it down. That callback then forwards each event to an optional
 * callback set by the caller. Filter, beauty and reshape settings go to HuluaController rather
 * than to this native context.
 */
package com.peltelor.huluamedia.jni;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

import com.peltelor.huluamedia.HuluaController;
import com.peltelor.huluamedia.HuluaMedia;
import com.peltelor.huluamedia.NativeConfigs;
import com.peltelor.huluamedia.camera.PreviewSurfaceTexture;
import com.peltelor.huluamedia.cmd.NativeLibsLoader;

/**
 * func: 渲染流程
 */
public class NativeRender extends NativeCallable {
    private static final String TAG = "NativeRender";
    public static final int TAKE_PICTURE = NativeConfigs.getInt("tpi_picture");

    static {
        NativeLibsLoader.loadLibrary();
    }

    private PreviewSurfaceTexture previewSurface;
    private long nativePtr = 0;
    /**
     * Volatile, so a value set by setIsRecord on one thread is seen by the frame listener on
     * another.
     */
    private volatile boolean isRecord = false;
    private NativeCallbacks.IRenderCallback otherRenderCallback;

    public NativeRender(PreviewSurfaceTexture previewSurface) {
        this.previewSurface = previewSurface;
        // Field initialisers have already run, so renderCallback is non-null here; calling super
        // skips the override below, which would store it as the caller's callback.
        super.setRenderCallback(renderCallback);
    }

    @Override
    public void setRenderCallback(NativeCallbacks.IRenderCallback renderCallback) {
        this.otherRenderCallback = renderCallback;
    }

    public void init() {

        NativeBundle configs = new NativeBundle();

        long contextHandle = nativeInit(HuluaMedia.getAppContext(), configs);

        this.nativePtr = contextHandle;

        // Registered after nativePtr is set, so the listener's zero check passes from the first
        // frame.
        previewSurface.setOnFrameAvailableListener(onFrameAvailableListener);

        // The bundle is released once nativeInit has returned; it is empty here.
        configs.destroy();
    }


    public void destroy() {
        if (nativePtr == 0) return;
        nativeDestroy(nativePtr);
        nativePtr = 0;

    }

    public void start(int width, int height, Surface surface) {
        int[] sizes = new int[]{width, height};
        if (nativePtr == 0) return;
        nativeStart(nativePtr, sizes, surface);
    }

    public void setRotation(int cameraID, boolean orientation) {
        if (nativePtr == 0) return;
        nativeSetRotation(nativePtr, cameraID, orientation);
    }

    public void takePicture(String path) {
        if (nativePtr == 0) return;
        nativeTakePickture(nativePtr, path);
    }

    public void setFilter(String path, float blendValue) {
        HuluaController.setFilter(path, blendValue);
    }

    public void setFaceBeauty(int beautyType, float beautyValue) {
        HuluaController.setFaceBeauty(beautyType, beautyValue);
    }

    public void setTimeRatio(float ratio) {
        nativeSetTimeRatio(nativePtr, ratio);
    }

    public void setIsRecord(boolean isRecord) {
        this.isRecord = isRecord;
    }

    public void setFaceReshape(float reshapeValue) {
        HuluaController.setFaceReshape(reshapeValue);
    }

    private SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            if (nativePtr == 0) return;

            // Passes the preview's OES texture, -1 as the filter texture, and the record flag as
            // last set.
            nativeRenderFrame(nativePtr, previewSurface.getOesTexture(), -1, isRecord);
        }
    };

    private NativeCallbacks.IRenderCallback renderCallback = new NativeCallbacks.IRenderCallback() {
        @Override
        public void onRenderCreate(int width, long handle) {

            previewSurface.onCreate();
            if (otherRenderCallback != null) {
                otherRenderCallback.onRenderCreate(width, handle);
            }

        }

        @Override
        public void onStartRender() {

            // An exception from updateTexImage is logged and swallowed, so the caller's
            // onStartRender still runs.
            try {
                previewSurface.updateTexImage();
            } catch (RuntimeException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }
            if (otherRenderCallback != null) {
                otherRenderCallback.onStartRender();
            }

        }

        @Override
        public long onPreRender() {
            if (otherRenderCallback != null) {
                return otherRenderCallback.onPreRender();
            }

            // With no caller callback, 0 is returned to native code.
            return 0;
        }

        @Override
        public void onRenderFrame(int videoTexture, int filterTexture, long timestampMs, boolean isRecord) {
            if (otherRenderCallback != null) {
                otherRenderCallback.onRenderFrame(videoTexture, filterTexture, timestampMs, isRecord);
            }

        }

        @Override
        public void onRenderDestroy(int frameBuffer) {
            // The preview texture is torn down before the caller hears of the destroy.
            previewSurface.onDestroy();


            if (otherRenderCallback != null) {
                otherRenderCallback.onRenderDestroy(frameBuffer);
            }

        }
    };

    private native long nativeInit(Context context, NativeBundle configs);

    private native void nativeDestroy(long ptr);

    private native void nativeStart(long ptr, int[] sizes, Surface surface);

    private native void nativeSetRotation(long ptr, int cameraID, boolean orientation);

    private native void nativeTakePickture(long ptr, String path);

    private native void nativeSetTimeRatio(long ptr, float timeRatio);

    private native void nativeSetFaceBeauty(long ptr, float faceBeautyValue);

    private native void nativeRenderFrame(long ptr, int previewTextures, int filterTexture, boolean isRecord);

    private native void nativeSetFaceReshape(long ptr, float value);
}
