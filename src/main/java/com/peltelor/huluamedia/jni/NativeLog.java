/*
 * Forwards log text and settings to a native logger. init passes the log directory and the secure
 * value, then fetches a shared config bundle into static state. getInt and PREPARE_LOG_FILE_FINISH
 * are read from that bundle.
 */
package com.peltelor.huluamedia.jni;

import com.peltelor.huluamedia.cmd.NativeLibsLoader;

public class NativeLog extends NativeCallable {

    public synchronized void init(String dir, String secure) {
        nativeInit(dir, secure);
        bundle = nativeInitConfig();
        PREPARE_LOG_FILE_FINISH = getInt("log_pre_file_finish");
    }


    private static NativeBundle bundle;

    public static int PREPARE_LOG_FILE_FINISH;

    /**
     * Reads the static bundle, so init must have run first.
     */
    public static int getInt(String key) {
        return bundle.getInt(key);
    }

    public void write(String text) {
        nativeWrite(text);
    }

    public void switchWriteLog(boolean flag) {
        nativeSwitchWriteLog(flag);
    }

    static {
        NativeLibsLoader.loadLibrary();
    }


    private native int nativeInit(String dir, String secure);

    public static native NativeBundle nativeInitConfig();

    private native void nativeWrite(String str);

    private native void nativeSwitchWriteLog(boolean flag);

    public native void uploadSuccess();

    public native void uploadLog();

    public native void openDebug();

    public native void closeDebug();

}
