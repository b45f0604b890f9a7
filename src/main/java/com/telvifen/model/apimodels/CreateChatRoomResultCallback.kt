/*
 * Turns a chat-room creation response into a toast and a (success, result) callback, treating null
 * resultContent as failure.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LCreateChatRoomResult
import com.message.presentation.view.toast.ToastUtils

class CreateChatRoomResultCallback(private val callBack: (Boolean, LCreateChatRoomResult?) -> Unit) :
    (BaseResponse<LCreateChatRoomResult>) -> Unit {
    override fun invoke(it: BaseResponse<LCreateChatRoomResult>) {
        // A null resultContent counts as failure even though a response arrived, so the callback
        // gets false and null.
        if (it.resultContent == null) {
            ToastUtils.makeText("创建语音聊天室失败，请重新再试～").show()
            callBack(false, null)
            return
        } else {
            ToastUtils.makeText("创建语音聊天室成功").show()
            callBack(true, it.resultContent)
        }
    }
}
