/*
 * Passes this package's debug messages to Android's log under the tag.
 */
package com.ixnefen.libaec;

import android.util.Log;

class Logging {
    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
