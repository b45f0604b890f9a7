// Stand-in for the old Weibo SDK 4.x entry point (com.sina.weibo.sdk.WbSdk), which is not served.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /** True once install() has been given the app's AuthInfo. */
    public static boolean isInstalled() {
        return authInfo != null;
    }
}
