/*
 * A no-op (success, info) callback for study-room creation that ignores both arguments.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LChatRoomInfo

object EmptyCreateStudyRoomCallback : (Boolean, LChatRoomInfo?) -> Unit {
    override fun invoke(success: Boolean, info: LChatRoomInfo?) {
    }
}
