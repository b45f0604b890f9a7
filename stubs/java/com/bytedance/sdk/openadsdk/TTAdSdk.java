// Stand-in for the ByteDance ad SDK entry point (com.bytedance.sdk.openadsdk.TTAdSdk), which is not served.
// No ad network can be reached from here: every ad request fails to load (see TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager manager;

    public static TTAdManager init(Context context, TTAdConfig config) {
        if (manager == null) {
            manager = new TTAdManager(config);
        }
        return manager;
    }

    /** Null until init() has run. */
    public static TTAdManager getAdManager() {
        return manager;
    }
}
