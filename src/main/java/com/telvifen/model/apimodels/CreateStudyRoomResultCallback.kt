/*
 * Reports a study-room creation response to a (success, info) callback. Success is simply whether
 * resultContent is non-null.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.view.toast.ToastUtils

class CreateStudyRoomResultCallback(private val callBack: (Boolean, LChatRoomInfo?) -> Unit) :
    (BaseResponse<LChatRoomInfo>) -> Unit {
    override fun invoke(it: BaseResponse<LChatRoomInfo>) {
        // The failure toast appears only on null. The callback still runs in both cases, after any
        // toast.
        if (it.resultContent == null) {
            ToastUtils.makeText("创建自习室失败，请重新再试～").show()
        }
        callBack(it.resultContent != null, it.resultContent)
    }
}
