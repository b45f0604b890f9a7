/*
 * Handles a failed chat-room creation by showing a toast and then reporting false with a null
 * result to the (success, result) callback.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LCreateChatRoomResult
import com.message.presentation.view.toast.ToastUtils

class CreateChatRoomErrorCallback(private val callBack: (Boolean, LCreateChatRoomResult?) -> Unit) :
    (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        // Only code -60006 puts the server message into the toast. Any other code shows the
        // generic retry text.
        if (code == -60006) {
            ToastUtils.makeText("创建语音聊天室失败，$msg～").show()
        } else {
            ToastUtils.makeText("创建语音聊天室失败，请重新再试～").show()
        }
        callBack(false, null)
    }
}
