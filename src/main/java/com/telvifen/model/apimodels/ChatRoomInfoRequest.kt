/*
 * Fetches info for one room id through the current session's chat-room API. It suspends on await()
 * until the response arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LChatRoomInfo

class ChatRoomInfoRequest(private val roomId: String) {
    suspend operator fun invoke(): BaseResponse<LChatRoomInfo> {
        return ApiManager.UserSession.apiClient().chatRoomApi().loadChatRoomInfo(roomId).await()
    }
}
