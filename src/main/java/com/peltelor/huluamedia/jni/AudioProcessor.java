/*
 * Wraps a native audio job behind a handle: the constructor creates it, setParams packs the input
 * paths, output path and per-input speeds into a NativeBundle, start runs it, and destroy frees
 * it. Destroy also zeroes the handle, so later start or destroy calls do nothing.
 */
package com.peltelor.huluamedia.jni;

import com.peltelor.huluamedia.cmd.NativeLibsLoader;

public final class AudioProcessor {

    static {
        NativeLibsLoader.loadLibrary();
    }

    private long handle = 0;

    public AudioProcessor() {
        this.handle = nativeCreate();
    }

    public void setParams(String[] inputPaths, String outputPath, float[] speeds) {
        // speeds[i] pairs with inputPaths[i], so two inputs need exactly two speeds, e.g. {1f,
        // 2f}.
        if (inputPaths.length != speeds.length) {
            throw new IllegalArgumentException("inputs array size must equals to speeds array size");
        }

        NativeBundle bundle = new NativeBundle();
        bundle.putStringArray("inputs", inputPaths);
        bundle.putString("output", outputPath);
        bundle.putFloatArray("speeds", speeds);

        nativeSetParams(handle, bundle);
    }

    public void start() {
        if (handle == 0) return;
        nativeStart(handle);
    }

    public void destroy() {
        if (handle == 0) return;
        nativeDestroy(handle);
        handle = 0;
    }

    private native long nativeCreate();

    private native void nativeSetParams(long handle_, NativeBundle params);

    private native void nativeStart(long handle_);

    private native void nativeDestroy(long handle_);

}
