/*
 * Wraps a native render thread behind a long handle. A ThreadBuilder validates and copies the
 * settings, start creates the native thread and stores its handle, and every other control call
 * first checks that handle and does nothing (apart from logging an error) while it is zero.
 * Surfaces are passed to native code with their hashCode as an id, so create and destroy for the
 * same Surface object carry matching ids. The native side reports context, texture and per-update
 * events back through the private callbacks, which forward them to the optional listener.
 */
package com.mivino.hulua;

import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.Keep;

@Keep
public class HuluaThread {
    /**
     * Builder defaults: 30 frames per second and a 480 by 640 render size.
     */
    private final static int DEFAULT_FPS = 30;
    private final static int DEFAULT_RENDER_WIDTH = 480;
    private final static int DEFAULT_RENDER_HEIGHT = 640;

    private String mRuntimeWorkDir;
    private String mRuntimeBuiltInDir;
    private String mEditorBuiltInDir;
    private int mFPS;
    private int mRenderWidth;
    private int mRenderHeight;
    /**
     * Passed to nativeStart alongside the explicit render size; the builder sets it to true by
     * default.
     */
    private boolean mUseSurfaceSize;
    /**
     * Zero means not started or stopped; any other value is the native runtime passed to each
     * native call.
     */
    private long mNativeHandle;
    private HuluaThreadListener mListener;
    /**
     * Native method call.
     */
    private native long nativeStart(String runtimeWorkDir, String runtimeBuiltInDir, String editorBuiltInDir, int FPS, int renderWidth,
                                    int renderHeight, boolean useSurfaceSize);

    private native void nativeStop(long hRuntime);

    private native void nativePause(long hRuntime);

    private native void nativeResume(long hRuntime);

    private native void nativeStartEngine(long hRuntime);

    private native void nativeStopEngine(long hRuntime);

    private native void nativeSurfaceCreated(long hRuntime, Surface surface, int surfaceId);

    private native void nativeSurfaceDestroyed(long hRuntime, Surface surface, int surfaceId);

    /**
     * Native method call backs.
     */
    @Keep
    private void onContextCreateByNative(long hContext) {
        // The listener is optional, so every callback checks for null and then drops the event.
        if (mListener != null) {
            mListener.onContextCreate(hContext);
        }
    }

    @Keep
    private void onContextDestroyByNative(long hContext) {
        if (mListener != null) {
            mListener.onContextDestroy(hContext);
        }
    }

    @Keep
    private void onTextureChangeByNative(long hTexture, int width, int height) {
        if (mListener != null) {
            mListener.onTextureChange(hTexture, width, height);
        }
    }

    @Keep
    private void onUpdateByNative() {
        if (mListener != null) {
            mListener.onUpdate();
        }
    }


    private HuluaThread() {
    }

    /**
     * Returns true only when nativeStart yields a non-zero handle; on zero the thread stays
     * unusable and later calls log and return.
     */
    public boolean start() {
        mNativeHandle = nativeStart(mRuntimeWorkDir, mRuntimeBuiltInDir, mEditorBuiltInDir, mFPS, mRenderWidth, mRenderHeight, mUseSurfaceSize);
        if (mNativeHandle == 0) {
            HuluaLogger.error("HuluaThread: start fail !!!");
        }
        return mNativeHandle != 0;
    }

    public void pause() {
        if (!ensureStart()) {
            return;
        }

        nativePause(mNativeHandle);
    }

    public void resume() {
        if (!ensureStart()) {
            return;
        }
        nativeResume(mNativeHandle);
    }

    public void stop() {
        if (!ensureStart()) {
            return;
        }
        nativeStop(mNativeHandle);
        // Clearing the handle makes every later call, including a second stop, a logged no-op
        // instead of reaching native code with the old handle.
        mNativeHandle = 0;
    }

    public void surfaceCreated(Surface surface) {
        if (!ensureStart()) {
            return;
        }

        // The null check comes after ensureStart, so an unstarted thread logs the start error
        // rather than the null-surface one.
        if (surface == null) {
            HuluaLogger.error("HuluaThread: surfaceCreated: surface is null !!!");
            return;
        }
        // The Surface's hashCode serves as its id; surfaceDestroyed computes it the same way, so
        // one Surface object maps to one id.
        nativeSurfaceCreated(mNativeHandle, surface, surface.hashCode());
    }


    public void surfaceDestroyed(Surface surface) {
        if (!ensureStart()) {
            return;
        }

        if (surface == null) {
            HuluaLogger.error("HuluaThread: surfaceDestroyed: surface is null !!!");
            return;
        }
        nativeSurfaceDestroyed(mNativeHandle, surface, surface.hashCode());
    }

    public void startEngine() {
        if (!ensureStart()) {
            return;
        }
        nativeStartEngine(mNativeHandle);
    }

    public void stopEngine() {
        if (!ensureStart()) {
            return;
        }
        nativeStopEngine(mNativeHandle);
    }


    /**
     * Shared guard for each control call; it logs and returns false while the handle is zero.
     */
    private boolean ensureStart() {
        if (mNativeHandle == 0) {
            HuluaLogger.error("HuluaThread: ensure start fail !!!");
            return false;
        }
        return true;
    }

    /**
     * Collects settings through chained setters; build validates them before any HuluaThread
     * exists.
     */
    public static class ThreadBuilder {
        private String mRuntimeWorkDir;
        private String mRuntimeBuiltInDir;
        private String mEditorBuiltInDir;
        private int mFps = DEFAULT_FPS;
        private HuluaThreadListener mListener;
        private int mRenderWidth = DEFAULT_RENDER_WIDTH;
        private int mRenderHeight = DEFAULT_RENDER_HEIGHT;
        /**
         * Surface size is used unless the caller turns it off.
         */
        private boolean mUseSurfaceSize = true;

        public ThreadBuilder setListener(HuluaThreadListener listener) {
            this.mListener = listener;
            return this;
        }

        public ThreadBuilder setRuntimeWorkDir(String runtimeWorkDir) {
            this.mRuntimeWorkDir = runtimeWorkDir;
            return this;
        }

        public ThreadBuilder setRuntimeBuiltInDir(String runtimeBuiltInDir) {
            this.mRuntimeBuiltInDir = runtimeBuiltInDir;
            return this;
        }

        public ThreadBuilder setEditorBuiltInDir(String editorBuiltInDir) {
            this.mEditorBuiltInDir = editorBuiltInDir;
            return this;
        }

        public ThreadBuilder setRenderSize(int renderWidth, int renderHeight) {
            this.mRenderWidth = renderWidth;
            this.mRenderHeight = renderHeight;
            return this;
        }

        public ThreadBuilder setFps(int FPS) {
            this.mFps = FPS;
            return this;
        }

        public ThreadBuilder setUseSurfaceSize(boolean useSurfaceSize) {
            this.mUseSurfaceSize = useSurfaceSize;
            return this;
        }

        public HuluaThread build() throws HuluaException {
            // Zero or negative fps is rejected; the default is 30.
            if (this.mFps <= 0) {
                HuluaLogger.error("HuluaThread: build: invalid fps " + this.mFps);
                throw new HuluaException(HuluaExceptionType.INVALID_HULUA_THREAD_CONFIGURATION);
            }

            // Both directories must be non-null and non-empty; the editor builtin dir is optional.
            if (TextUtils.isEmpty(mRuntimeWorkDir) || TextUtils.isEmpty(mRuntimeBuiltInDir)) {
                HuluaLogger.error("HuluaThread: build: invalid runtimeWorkDir or mRuntimBuiltInDir !!!");
                throw new HuluaException(HuluaExceptionType.INVALID_HULUA_THREAD_CONFIGURATION);
            }

            // Both render dimensions must be positive, checked after fps and the directories.
            if (this.mRenderWidth <= 0 || this.mRenderHeight <= 0) {
                HuluaLogger.error("HuluaThread: build: invalid mRenderWidth or mRenderHeight !!!");
                throw new HuluaException(HuluaExceptionType.INVALID_HULUA_THREAD_CONFIGURATION);
            }

            HuluaThread huluaThread = new HuluaThread();
            huluaThread.mRuntimeWorkDir = this.mRuntimeWorkDir;
            huluaThread.mRuntimeBuiltInDir = this.mRuntimeBuiltInDir;
            // A missing editor builtin dir becomes an empty string, so nativeStart never gets null
            // for it.
            huluaThread.mEditorBuiltInDir = this.mEditorBuiltInDir == null ? "" : this.mEditorBuiltInDir;
            huluaThread.mFPS = this.mFps;
            huluaThread.mRenderWidth = this.mRenderWidth;
            huluaThread.mRenderHeight = this.mRenderHeight;
            huluaThread.mUseSurfaceSize = this.mUseSurfaceSize;
            huluaThread.mListener = this.mListener;
            return huluaThread;
        }
    }

    /**
     * Receives the native events forwarded by the thread's callbacks: a context created or
     * destroyed, texture changes with their size, and updates.
     */
    public interface HuluaThreadListener {
        void onUpdate();

        void onContextCreate(long hContext);

        void onTextureChange(long hTexture, int width, int height);

        void onContextDestroy(long hContext);
    }
}
