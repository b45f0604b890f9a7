/*
 * Asks the current session's chat-room API to create a study room with no parameters. It suspends
 * until the room-info response arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LChatRoomInfo

object CreateStudyRoomRequest {
    suspend operator fun invoke(): BaseResponse<LChatRoomInfo> {
        return ApiManager.UserSession.apiClient().chatRoomApi().createStudyRoom().await()
    }
}
