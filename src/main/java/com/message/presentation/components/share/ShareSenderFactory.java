/*
 * Singleton that picks the platform sender for a ShareParams from its platform string.
 */
package com.message.presentation.components.share;

import android.app.Activity;

public final class ShareSenderFactory {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ShareSenderFactory instance = new ShareSenderFactory();

    public static ShareSenderFactory getInstance() {
        return instance;
    }

    /**
     * All three WeChat strings get WeChatShareSender, which reads params.platform itself to pick
     * chat or timeline, and qq and qzone both get QqShare. Any other string returns null, and a
     * null platform throws NullPointerException from the string switch.
     */
    public ShareHandler createSender(Activity activity, ShareParams request) {
        switch (request.platform) {
            case "wechat":
                return new WeChatShareSender(activity, request);
            case "moment":
                return new WeChatShareSender(activity, request);
            case "wechat_min":
                return new WeChatShareSender(activity, request);
            case "sina":
                return new WeiboShareSender(activity, request);
            case "qq":
                return new QqShare(activity, request);
            case "qzone":
                return new QqShare(activity, request);
        }
        return null;
    }

}
