/*
 * Sealed login outcomes: either success with a nullable result, or a need to bind a phone,
 * carrying that platform's profile data.
 */
package com.telvifen.features.auth

import com.message.presentation.model.response.LLoginResult

sealed class LoginResultStatus {
    /**
     * 登录成功
     */
    class WxLoginSucc(var loginResult: LLoginResult?) : LoginResultStatus()
    class QQLoginSucc(var loginResult: LLoginResult?) : LoginResultStatus()

    /**
     *  需要绑定手机
     */
    class WxNeedBindPhone(var wxInfo: WXLogin.WXExtra) : LoginResultStatus()
    /**
     * Carries QqAuthHandler.UserInfoData, where the Wx case carries WXLogin.WXExtra.
     */
    class QQNeedBindPhone(var qqInfo: QqAuthHandler.UserInfoData) : LoginResultStatus()
}
