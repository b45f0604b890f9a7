package com.mivino.hulua;

import android.os.Build;

/**
 * Describes the device the engine runs on, e.g. "samsung GT-I9100 Android 4.1.2".
 */
public class DeviceInfo {

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
