/*
 * Base for a login provider. Subclasses start a login with login(), report each outcome through
 * dispatchResult to the callback given to setCallback, and free their SDK state in release().
 */
package com.telvifen.features.auth;

import android.app.Activity;

/**
 * 第三方认证的基类。
 */
public abstract class AuthHandler {
    final Activity activity;

    private AuthCallback callback;

    public AuthHandler(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    /**
     * Results that arrive before a callback is set, or after it is set to null, are dropped
     * without notice.
     */
    void dispatchResult(int type, AuthResult result) {
        if (callback == null) {
            return;
        }
        callback.onResult(type, result);
    }

    /**
     * 登录。
     */
    public abstract void login();

    /**
     * 释放资源。
     */
    public abstract void release();
}
