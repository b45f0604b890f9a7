/*
 * Failure handler for the city-detail request. It ignores the code and message, shows the same
 * toast as the success path uses for empty content, and hands null to the callback.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LCityDetailResult
import com.message.presentation.view.toast.ToastUtils

internal class GroupChatApiStoreLoadCityDetailInfo3(private val callBack: (LCityDetailResult?) -> Unit) : (Int, String) -> Unit {

    override fun invoke(i: Int, s: String) {
        ToastUtils.makeText("获取信息失败，请检查网络").show()
        callBack(null)
    }
}
