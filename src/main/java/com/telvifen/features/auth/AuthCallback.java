/*
 * Receives the result of an authentication together with the login type that produced it.
 */
package com.telvifen.features.auth;

/**
 * 完成认证操作后的回调。
 */
public interface AuthCallback {
    void onResult(int type, AuthResult result);
}
