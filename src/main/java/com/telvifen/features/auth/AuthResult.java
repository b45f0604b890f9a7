package com.telvifen.features.auth;

/**
 * The outcome of a platform sign-in step, as a handler hands it to its AuthCallback.
 */
public class AuthResult {
    /**
     * 0 success, 1 cancelled, 3 failed.
     */
    public final int status;

    public final String message;

    /**
     * What the platform told about the user on success (WXLogin.WXExtra, QqAuthHandler.UserInfoData).
     */
    public final Object extra;

    public AuthResult(int status, String message) {
        this(status, message, null);
    }

    public AuthResult(int status, String message, Object extra) {
        this.status = status;
        this.message = message;
        this.extra = extra;
    }
}
