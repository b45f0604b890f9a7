/*
 * Sends the user id to the chat-room removal endpoint and suspends until the untyped response
 * arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse

suspend fun removeUserForStudyRequest(userId: String): BaseResponse<Any> {
    return ApiManager.httpManager().chatRoomApi().removeUserForStudy(userId).await()
}
