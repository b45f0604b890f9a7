/*
 * Runs a QQ login through the Tencent SDK and reports the result, including the signed-in user's
 * profile, to the AuthHandler callback. login() opens the SDK's authorization flow. The SDK
 * answers through the hosting activity's result, which must be passed to onActivityResult so the
 * shared listener hears it. On success the listener stores the token and open id in the Tencent
 * instance, then requests the user info with that token and dispatches a filled UserInfoData. A
 * cancel or an error at either stage dispatches a failure result under TYPE_QQ.
 */
package com.telvifen.features.auth;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 认证。
 */
public class QqAuthHandler extends AuthHandler {
    private final Tencent tencent;

    public QqAuthHandler(Activity activity) {
        super(activity);
        // Created once per handler and shared by login(), the listener and release().
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the SDK together with listener; the login outcome reaches
        // onComplete, onError or onCancel below by this route.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    @Override
    public void login() {
        // Any existing session is logged out first, so each call goes through authorization again
        // instead of keeping the old session.
        if (tencent.isSessionValid()) {
            tencent.logout(activity);
        }
        tencent.login(activity, "", listener);
    }

    @Override
    public void release() {
        tencent.releaseResource();
    }

    /**
     * Shared by login() and onActivityResult(). It is built by a field initializer, so it exists
     * before the constructor body runs.
     */
    private IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // A payload of any other type is ignored, and no result is dispatched.
            if (o instanceof JSONObject) {
                try {
                    // getString throws if any of these four keys is missing. The catch below then
                    // only prints the stack trace, and the callback hears nothing.
                    final String openID = ((JSONObject) o).getString("openid");
                    final String accessToken = ((JSONObject) o).getString("access_token");
                    final String expires = ((JSONObject) o).getString("expires_time");
                    final String pay_token = ((JSONObject) o).getString("pay_token");
                    // The token and open id must be set before getQQToken(), because the user-info
                    // request is authorized with that token.
                    tencent.setAccessToken(accessToken, expires);
                    tencent.setOpenId(openID);
                    UserInfo userInfo = new UserInfo(activity, tencent.getQQToken());
                    userInfo.getUserInfo(new IUiListener() {
                        @Override
                        public void onComplete(Object response) {
                            try {
                                // optString returns an empty string for absent keys, so missing
                                // profile fields become empty rather than null.
                                JSONObject obj = (JSONObject) response;
                                UserInfoData data = new UserInfoData();
                                data.nickname = obj.optString("nickname");
                                data.city = obj.optString("city");
                                data.avatarUrl = obj.optString("figureurl_qq");
                                data.openId = openID;
                                data.payToken = pay_token;
                                data.accessToken = accessToken;

                                // 性别：1 男，2 女，0 未知
                                switch (obj.optString("sex")) {
                                    case "男":
                                        data.gender = 1;
                                        break;
                                    case "女":
                                        data.gender = 2;
                                        break;
                                    // An absent sex field reads as the empty string and lands
                                    // here.
                                    default:
                                        data.gender = 0;
                                }

                                data.province = obj.optString("province");

                                // Success uses code 0 with an empty message and carries the
                                // assembled data.
                                dispatchResult(AuthHandlerFactory.TYPE_QQ, new AuthResult(0, "", data));
                            } catch (Throwable e) {
                                // A failure while building the profile, such as a response that is
                                // not a JSONObject, is only logged, and no result is dispatched.
                                Log.e("QQLogin", "QQLogin fail msg:" + e.toString());
                            }
                        }

                        @Override
                        public void onError(UiError uiError) {
                            // Errors and cancels of the profile request use the same codes as the
                            // login listener below.
                            dispatchResult(AuthHandlerFactory.TYPE_QQ, new AuthResult(3, uiError.errorMessage));
                        }

                        @Override
                        public void onCancel() {
                            dispatchResult(AuthHandlerFactory.TYPE_QQ, new AuthResult(1, ""));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            dispatchResult(AuthHandlerFactory.TYPE_QQ, new AuthResult(3, uiError.errorMessage));
        }

        @Override
        public void onCancel() {
            dispatchResult(AuthHandlerFactory.TYPE_QQ, new AuthResult(1, ""));
        }
    };

    /**
     * Public-field holder carried by a successful result. The tokens come from the login response
     * and the other fields from the profile request.
     */
    public static class UserInfoData {
        public String openId;
        public String nickname;
        public String avatarUrl;
        public String accessToken;
        public String city;
        public int gender;
        public String payToken;
        public String expiresTime;
        public String province;
    }

}
