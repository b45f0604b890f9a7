// Stand-in for the old Weibo SDK 4.x share handler (com.sina.weibo.sdk.share.WbShareHandler), which is not
// served. The Weibo app is not on this device, so no share succeeds.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * A message handed to shareMessage goes nowhere; the result read back through doResultIntent is a failure, or a
 * cancel when nothing was sent.
 */
public class WbShareHandler {
    private boolean sent;

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return WbSdk.isInstalled();
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        // There is no Weibo client to hand the message to.
        sent = true;
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        boolean failed = sent;
        sent = false;
        if (failed) {
            callback.onWbShareFail();
        } else {
            callback.onWbShareCancel();
        }
    }
}
