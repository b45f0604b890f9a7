/*
 * Receives the IM login outcome. On success it sets the push nickname and the notification state,
 * then reports true. On failure it either reports false at once or passes the error code to
 * SignInRetryRunnable.
 */
package com.telvifen.model.apimodels

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.message.presentation.components.ApiManager
import com.message.presentation.features.IMNotifyManager

/**
 * 环信登录回调；失败且 [doErrorEvent] 为 true 时在新线程中按错误码处理。
 */
class SignInCallBack(
    internal val store: HomeStore,
    internal val callBack: (Boolean) -> Unit,
    internal val doErrorEvent: Boolean
) : EMCallBack {

    /**
     * Sets the push nickname from the session user, then starts the message listener and refreshes
     * the notify count, and only after that passes true to callBack.
     */
    override fun onSuccess() {
        EMClient.getInstance()
            .pushManager()
            .updatePushNickname(ApiManager.userSession.getUserInfo().nickName)
        IMNotifyManager.getInstance().initEMMessageListener()
        IMNotifyManager.getInstance().refreshNotifyCount()
        callBack.invoke(true)
    }

    /**
     * When doErrorEvent is false, the caller gets false at once and no retry or account creation
     * is tried.
     */
    override fun onError(errorCode: Int, error: String) {
        if (doErrorEvent) {
            Thread(SignInRetryRunnable(this, errorCode)).start()
        } else {
            callBack.invoke(false)
        }
    }

    override fun onProgress(progress: Int, status: String) {

    }
}
