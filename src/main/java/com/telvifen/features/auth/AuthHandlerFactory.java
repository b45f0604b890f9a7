/*
 * Eagerly created singleton that turns a login type constant into a handler bound to the given
 * activity.
 */
package com.telvifen.features.auth;

import android.app.Activity;

public final class AuthHandlerFactory {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_QQ = 2;
    public static final int TYPE_OTHER = 4;
    /**
     * 饿汉式单例。
     */
    private static AuthHandlerFactory INSTANCE = new AuthHandlerFactory();

    public static AuthHandlerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Only TYPE_QQ selects the QQ handler; any other value, including TYPE_NONE and TYPE_OTHER,
     * yields a WXLogin.
     */
    public AuthHandler createHandler(Activity activity, int loginType) {
        if (loginType == TYPE_QQ) {
            return new QqAuthHandler(activity);
        } else {
            return new WXLogin(activity);
        }
    }

}
