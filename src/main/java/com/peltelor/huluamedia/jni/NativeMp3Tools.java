package com.peltelor.huluamedia.jni;

import com.peltelor.huluamedia.cmd.NativeLibsLoader;

public class NativeMp3Tools {

    static {
        NativeLibsLoader.loadLibrary();
    }

    /**
     * Static; returns the native status code for the conversion.
     */
    public static native int wmaToMp3(String inWmaPath, String outMp3Path, int channel, int depth, int sampleRate);


}
