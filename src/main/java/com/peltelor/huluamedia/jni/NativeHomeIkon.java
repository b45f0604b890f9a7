/*
 * Drives a native renderer bound to an Android Surface. The handle is created as the object is
 * built, start hands over the surface and size, and pause and resume suspend and reattach it.
 * Destroy frees the handle, after which start returns -1 and pause and resume do nothing.
 */
package com.peltelor.huluamedia.jni;

import android.view.Surface;

import com.peltelor.huluamedia.cmd.NativeLibsLoader;

public class NativeHomeIkon extends NativeCallable {

    static {
        NativeLibsLoader.loadLibrary();
    }

    /**
     * Field initialisers run before the constructor body, and the static block has loaded the
     * library before any instance exists.
     */
    private long handle = nativeCreate();

    public NativeHomeIkon() {
    }

    public void setRenderCallBack(NativeCallbacks.IRenderCallback renderCallback) {
        super.setRenderCallback(renderCallback);
    }

    public int start(Surface surface, int width, int height) {
        if (handle == 0) return -1;
        return nativeStart(handle, surface, width, height);
    }

    public void pause() {
        if (handle == 0) return;
        nativePause(handle);
    }

    public void resume(Surface surface) {
        if (surface == null) return;
        if (handle == 0) return;
        nativeResume(handle, surface);
    }

    public void destroy() {
        nativeDestroy(handle);
        handle = 0;
    }

    private native long nativeCreate();

    private native int nativeStart(long handle_, Surface surface, int width, int height);

    private native void nativeResume(long handle_, Surface surface);

    private native void nativePause(long handle_);

    private native void nativeDestroy(long handle_);

}
