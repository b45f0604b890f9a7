/*
 * Adapts a chat-room info response to the (code, info) callback, always reporting code 0 and
 * passing the response's resultContent, which may be null.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LChatRoomInfo

class ChatRoomInfoCallback(
    private val callBack: (Int, LChatRoomInfo?) -> Unit,
) : (BaseResponse<LChatRoomInfo>) -> Unit {
    override fun invoke(it: BaseResponse<LChatRoomInfo>) {
        callBack(0, it.resultContent)
    }
}
