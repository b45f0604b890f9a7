/*
 * Adapts a city-detail response to the callback. Missing content counts as a failure: it shows a
 * network-failure toast and passes null. Otherwise the content is passed on.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LCityDetailResult
import com.message.presentation.view.toast.ToastUtils

internal class GroupChatApiStoreLoadCityDetailInfo2(private val callBack: (LCityDetailResult?) -> Unit) : (BaseResponse<LCityDetailResult>) -> Unit {

    override fun invoke(it: BaseResponse<LCityDetailResult>) {
        // Each invoke makes exactly one callback call, on either branch.
        if (it.resultContent == null) {
            ToastUtils.makeText("获取信息失败，请检查网络").show()
            callBack(null)
        } else {
            callBack(it.resultContent)
        }
    }
}
