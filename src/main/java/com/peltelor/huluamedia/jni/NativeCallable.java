/*
 * Base for native-backed classes: it holds up to three optional listeners and exposes jnicb_
 * methods that forward each event to the matching listener, doing nothing when that listener is
 * null. Subclasses set listeners through the public setters, and the forwarders are reached from
 * native code.
 */
package com.peltelor.huluamedia.jni;

import com.peltelor.huluamedia.cmd.NativeLibsLoader;

public abstract class NativeCallable {
    private NativeCallbacks.IRenderCallback renderCallback;
    private NativeCallbacks.IErrorCallback errorCallback;
    private NativeCallbacks.IInfoCallback infoCallback;

    static {
        NativeLibsLoader.loadLibrary();
    }

    public void setRenderCallback(NativeCallbacks.IRenderCallback callback) {
        renderCallback = callback;
    }

    public void setErrorCallback(NativeCallbacks.IErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setInfoCallback(NativeCallbacks.IInfoCallback infoCallback) {
        this.infoCallback = infoCallback;
    }

    public void jnicb_onRenderCreate(int width, long handle) {
        if (renderCallback != null) renderCallback.onRenderCreate(width, handle);
    }

    /**
     * Private, with no Java caller in this class; JNI code can still invoke it because JNI ignores
     * Java access modifiers.
     */
    private void jnicb_onStartRender() {
        if (renderCallback != null) renderCallback.onStartRender();
    }

    private int jnicb_onRenderFrame(int videoTexture, int filterTexture,
                                    long timestampMs, boolean isRecord) {
        if (renderCallback != null)
            renderCallback.onRenderFrame(videoTexture, filterTexture, timestampMs, isRecord);

        // Returns 0 whatever the callback does, since onRenderFrame yields no value.
        return 0;
    }

    private void jnicb_onRenderDestroy(int frameBuffer) {
        if (renderCallback != null) renderCallback.onRenderDestroy(frameBuffer);
    }

    private long jnicb_onPreRender() {
        // With no render listener, 0 goes back to native code.
        return (renderCallback != null) ? renderCallback.onPreRender() : 0;
    }

    private void jnicb_onError(int code, String msg) {
        if (errorCallback != null) errorCallback.onError(code, msg);
    }

    private void jnicb_onInfo(int code, int what) {
        if (infoCallback != null) infoCallback.onInfo(code, what);
    }
}
