/*
 * Success handler for the portrait update that tells the caller true, posts "headChange" on the
 * session event bus and shows a toast, in that order.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.view.toast.ToastUtils

internal class PortraitUpdateSuccess(
    private val callBack: (Boolean) -> Unit
) : (BaseResponse<Any>) -> Unit {
    override fun invoke(data: BaseResponse<Any>) {
        callBack.invoke(true)
        ApiManager.userSession.getEventBus().post("headChange")
        ToastUtils.makeText("\u5934\u50cf\u4fee\u6539\u5df2\u63d0\u4ea4\u5ba1\u6838\uff0c\u7a0d\u540e\u751f\u6548").show()
    }
}
