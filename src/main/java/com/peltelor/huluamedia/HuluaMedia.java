package com.peltelor.huluamedia;

import android.content.Context;

/**
 * Holds the application context the media library works with; init before the renderers.
 */
public class HuluaMedia {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
