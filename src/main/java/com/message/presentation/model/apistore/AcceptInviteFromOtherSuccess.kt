/*
 * Success handler that shows a fixed toast and then runs the supplied callback; it never reads the
 * response body.
 */
package com.message.presentation.model.apistore

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.view.toast.ToastUtils

class AcceptInviteFromOtherSuccess(private val callBack: () -> Unit) :
    Function1<BaseResponse<Any>, Unit> {
    override fun invoke(it: BaseResponse<Any>) {
        ToastUtils.makeText("邀请码使用成功").show()
        callBack.invoke()
    }
}
