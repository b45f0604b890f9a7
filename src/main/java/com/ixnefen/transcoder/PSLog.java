package com.ixnefen.transcoder;

import android.util.Log;

/**
 * Log of the streaming SDK: s for normal messages, e for errors.
 */
public class PSLog {
    public static void s(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
