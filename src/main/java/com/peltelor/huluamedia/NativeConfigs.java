package com.peltelor.huluamedia;

import com.peltelor.huluamedia.cmd.NativeLibsLoader;
import com.peltelor.huluamedia.jni.NativeBundle;

/**
 * The media library's constants (record modes, info codes...), read from it once.
 */
public class NativeConfigs {

    static {
        NativeLibsLoader.loadLibrary();
    }

    private static final NativeBundle configs = nativeGetConfigs();

    public static int getInt(String key) {
        return configs.getInt(key);
    }

    private static native NativeBundle nativeGetConfigs();
}
