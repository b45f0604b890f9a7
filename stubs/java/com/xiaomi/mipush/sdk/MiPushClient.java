// Stand-in for Xiaomi push's client (com.xiaomi.mipush.sdk.MiPushClient), which is not served. There is no
// Xiaomi push service on this device: a registration is noted and logged, and no register result ever comes.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String id, String key) {
        Logger.log("registerPush " + id + ": no push service on this device, registration stays pending");
    }
}
