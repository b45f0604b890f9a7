package com.peltelor.huluamedia;

import com.peltelor.huluamedia.cmd.NativeLibsLoader;

/**
 * Filter, beauty and effect settings of the media library's renderer; they apply to whatever it
 * renders next.
 */
public class HuluaController {

    static {
        NativeLibsLoader.loadLibrary();
    }

    /**
     * @param path       the filter's file
     * @param blendValue 0 (off) to 1 (full)
     */
    public static void setFilter(String path, float blendValue) {
        nativeSetFilter(path, blendValue);
    }

    public static void setFaceBeauty(int beautyType, float beautyValue) {
        nativeSetFaceBeauty(beautyType, beautyValue);
    }

    public static void setFaceReshape(float reshapeValue) {
        nativeSetFaceReshape(reshapeValue);
    }

    public static void activeEffect(String effect) {
        nativeActiveEffect(effect);
    }

    private static native void nativeSetFilter(String path, float blendValue);

    private static native void nativeSetFaceBeauty(int beautyType, float beautyValue);

    private static native void nativeSetFaceReshape(float reshapeValue);

    private static native void nativeActiveEffect(String effect);
}
