/*
 * Awaits the chat room API's join request, which takes no arguments, and returns its response as
 * it is.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse

suspend fun applyJoinStudyRoom(): BaseResponse<Any> {
    return ApiManager.getInstance().getChatRoomApi().applyJoinStudyRoom().await()
}
