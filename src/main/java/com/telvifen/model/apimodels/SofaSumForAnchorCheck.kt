/*
 * Checks an audience-list response and shows a toast when it carries no result content.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LAudienceResult
import com.message.presentation.view.toast.ToastUtils

object SofaSumForAnchorCheck: (BaseResponse<LAudienceResult>) -> Unit {
    override fun invoke(it: BaseResponse<LAudienceResult>) {
        // Only a null result content shows the toast; any non-null result, even an empty one,
        // passes without a message.
        if(it.resultContent == null){
            ToastUtils.makeText("获取当前上麦嘉宾人数失败").show()
            return
        }
    }
}
