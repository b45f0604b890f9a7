/*
 * Forwards a failed chat-room info call's error code with null info to the (code, info) callback
 * and drops the message.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LChatRoomInfo

class ChatRoomInfoErrorCallback(
    private val callBack: (Int, LChatRoomInfo?) -> Unit,
) : (Int, String) -> Unit {
    override fun invoke(errorCode: Int, msg: String) {
        callBack(errorCode, null)
    }
}
