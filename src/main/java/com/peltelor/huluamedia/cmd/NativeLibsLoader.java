package com.peltelor.huluamedia.cmd;

/**
 * Loads the media library once per process; every class with native methods here calls this from
 * its static block.
 */
public class NativeLibsLoader {
    private static final String LIB_NAME = "huluamedia";
    private static boolean loaded;

    public static synchronized void loadLibrary() {
        if (loaded) {
            return;
        }
        System.loadLibrary(LIB_NAME);
        loaded = true;
    }
}
