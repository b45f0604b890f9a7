// Stand-in for Umeng's common SDK set-up (com.umeng.commonsdk.UMConfigure; com.umeng.umsdk:common 2.0.0
// is served, but its classes lack the stack map frames the JVM's verifier requires, so it can't load
// here). It keeps the configuration it is given and logs it; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;
    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static synchronized void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
        if (logEnabled) {
            Log.d("UMConfigure", "init " + appKey + " channel " + channel + " device type " + deviceType);
        }
    }
}
