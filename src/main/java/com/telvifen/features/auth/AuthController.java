/*
 * Holds the hosting activity and the current login handler, and passes activity results on to that
 * handler so a login started from the activity can finish.
 */
package com.telvifen.features.auth;

import android.app.Activity;
import android.content.Intent;

/**
 * 第三方认证。
 */
public class AuthController {

    private Activity activity;

    private AuthHandler handler;

    public AuthController(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setHandler(AuthHandler handler) {
        this.handler = handler;
    }

    /**
     * Only a QqAuthHandler receives the result. With no handler set, or a handler of any other
     * kind, the call does nothing, so setHandler must come before the login starts.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (handler instanceof QqAuthHandler) {
            ((QqAuthHandler) handler).onActivityResult(requestCode, resultCode, data);
        }
    }

}
