/*
 * Sends a new chat room notice to the room service as a JSON request body and suspends until the
 * reply arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LSettingChatRoomNoticeRequest
import com.message.presentation.util.GsonUtil
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 更新聊天室公告
 */
suspend fun CoroutineScope.updateChatRoomNoticeRequest(notice: String): BaseResponse<Any> {
    val mediaType = MediaType.parse("application/json; charset=utf-8")
    // The notice is wrapped in LSettingChatRoomNoticeRequest before serialization, so the JSON
    // field names come from that class.
    val body = RequestBody.create(
        mediaType,
        GsonUtil.toJson(LSettingChatRoomNoticeRequest(notice))
    )
    // Posts to the same updateRoomSetting endpoint as the other room setting requests; await
    // suspends the caller.
    return ApiManager.UserSession.getInstance().getRoomService().updateRoomSetting(body).await()
}
