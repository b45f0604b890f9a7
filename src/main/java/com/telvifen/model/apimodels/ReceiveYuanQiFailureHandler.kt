/*
 * Failure callback for the receive request that shows a toast and then reports false to the
 * callback, whatever the code or message.
 */
package com.telvifen.model.apimodels

import com.message.presentation.view.toast.ToastUtils

internal class ReceiveYuanQiFailureHandler(private val callBack: (Boolean) -> Unit) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {

        ToastUtils.makeText("领取失败，请检查网络").show()
        callBack(false)
    }
}
