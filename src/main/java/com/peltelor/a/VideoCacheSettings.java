package com.peltelor.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Settings of the video cache; set them before starting the proxy (VideoCacheProxy.getInstance().start()).
 */
public class VideoCacheSettings {
    static final String TAG = "VideoCache";
    /**
     * Task number of whole video files in the store.
     */
    static final int TASK_VIDEO = 0;

    static volatile boolean enabled;
    static volatile boolean debug;
    static volatile int preloadThreads = 1;
    static volatile VideoCacheListener listener;
    static volatile VideoCacheStore cache;
    static volatile Context context;

    /**
     * When off, the proxy hands back the original urls and nothing is preloaded.
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Debug logging.
     */
    public static void setDebug(boolean enable) {
        debug = enable;
    }

    /**
     * How many preloads run at once (at least 1); read when the first preload starts.
     */
    public static void setPreloadThreads(int threads) {
        preloadThreads = Math.max(1, threads);
    }

    public static void setListener(VideoCacheListener cacheListener) {
        listener = cacheListener;
    }

    public static void setCache(VideoCacheStore store, Context ctx) {
        cache = store;
        context = ctx.getApplicationContext();
    }

    static boolean isNetworkAvailable() {
        Context ctx = context;
        if (ctx == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
