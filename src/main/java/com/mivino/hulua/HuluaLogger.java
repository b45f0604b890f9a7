package com.mivino.hulua;

import android.util.Log;

/**
 * Logcat front end of the Hulua wrapper, under one tag. The one-letter names are short forms of the
 * long ones.
 */
public class HuluaLogger {
    private static final String TAG = "Hulua";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void w(String msg) {
        warn(msg);
    }

    public static void e(String msg) {
        error(msg);
    }
}
