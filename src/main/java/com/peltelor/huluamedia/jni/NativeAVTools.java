/*
 * Joins source video files into one output through native code and returns an int status.
 */
package com.peltelor.huluamedia.jni;

import com.peltelor.huluamedia.cmd.NativeLibsLoader;

public class NativeAVTools {

    static {
        NativeLibsLoader.loadLibrary();
    }

    public static native int concatVideo(String[] srcFiles, String outputVideo);
}
