/*
 * Sends the chat room's auto-invite and auto-pass flags to the room service as a JSON body and
 * suspends until the reply arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LSettingChatRoomRequest
import com.message.presentation.util.GsonUtil
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 修改聊天室设置
 */
suspend fun CoroutineScope.updateChatRoomSettingRequest(autoInvite:Int, autoPass:Int): BaseResponse<Any> {
    val mediaType = MediaType.parse("application/json; charset=utf-8")
    // Both values are passed in LSettingChatRoomRequest in that order, so the JSON field names
    // come from that class.
    val body = RequestBody.create(
        mediaType,
        GsonUtil.toJson(LSettingChatRoomRequest(autoInvite,autoPass))
    )
    // Shares the updateRoomSetting endpoint with the notice and match-permission requests; await
    // suspends the caller.
    return ApiManager.UserSession.getInstance().getRoomService().updateRoomSetting(body).await()
}
