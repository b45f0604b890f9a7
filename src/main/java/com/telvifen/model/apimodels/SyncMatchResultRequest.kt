/*
 * Sends a room's match status to the chat room API, suspends until the reply arrives and returns
 * it without inspecting it.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse

suspend fun syncMatchResultRequest(
    roomId: String,
    status: Int
): BaseResponse<Any> {
    return ApiManager.UserSession.getInstance().getChatRoomApi().syncMatchResult(roomId, status).await()
}
