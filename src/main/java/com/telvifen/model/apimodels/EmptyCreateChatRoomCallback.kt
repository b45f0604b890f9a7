/*
 * A no-op (success, result) callback for chat-room creation that ignores both arguments.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LCreateChatRoomResult

object EmptyCreateChatRoomCallback : (Boolean, LCreateChatRoomResult?) -> Unit {
    override fun invoke(success: Boolean, result: LCreateChatRoomResult?) {
    }
}
