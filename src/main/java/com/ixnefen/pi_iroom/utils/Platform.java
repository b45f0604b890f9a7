/*
 * Holds a process-wide platform name set by the host and answers which of three known platforms it
 * is by comparing that name with fixed constants.
 */
package com.ixnefen.pi_iroom.utils;

import com.google.j2objc.annotations.ObjectiveCName;

@ObjectiveCName("PIiRoomPlatform")
public class Platform {
    public static final String IOS = "iOS";
    public static final String WINDOWS = "Windows";
    public static final String ANDROID = "Android";
    /**
     * Written without synchronization, so it should be set before other threads query it.
     */
    private static String platform;

    @ObjectiveCName("setPlatform:")
    public static void setPlatform(String platform) {
        Platform.platform = platform;
    }

    public static boolean isAndroid() {
        return TextUtils.equals(ANDROID, platform);
    }

    public static boolean isIOS() {
        return TextUtils.equals(IOS, platform);
    }

    public static boolean isWindows() {
        return TextUtils.equals(WINDOWS, platform);
    }
}
