// Stand-in for the QQ SDK's user-profile request (com.tencent.connect.UserInfo), which is not served.
// QQ's open API can't be reached from here, so the request always ends in onError.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new UiError(-1, "QQ session is not valid", null));
        } else {
            listener.onError(new UiError(-2, "QQ open API is not reachable", null));
        }
    }
}
