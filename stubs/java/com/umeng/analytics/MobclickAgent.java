// Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:analytics 7.5.4 is served, but it runs
// on Umeng's common SDK, whose classes lack the stack map frames the JVM's verifier requires, so it
// can't load here). There is no analytics server: events, page times and errors go to the log.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean activityDurationTrack = true;
    private static final Map<String, Long> pageStarts = new HashMap<>();

    /** With false, activities are not timed on resume/pause; pages are timed through onPageStart/End. */
    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.d(TAG, "event " + eventId + " " + params);
    }

    public static synchronized void onPageStart(String page) {
        pageStarts.put(page, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(String page) {
        Long start = pageStarts.remove(page);
        if (start != null) {
            Log.d(TAG, "page " + page + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static void onResume(Context context) {
        if (activityDurationTrack) {
            Log.d(TAG, "resume " + context.getClass().getName());
        }
    }

    public static void onPause(Context context) {
        if (activityDurationTrack) {
            Log.d(TAG, "pause " + context.getClass().getName());
        }
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "error report", error);
    }
}
