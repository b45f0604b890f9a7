/*
 * Sends the room's isPublic value to the room service as a JSON body and suspends for the reply.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 更新匹配权限数据
 */
suspend fun CoroutineScope.updateMatchPermissionRequest(isPublic: Int): BaseResponse<Any> {
    val mediaType = MediaType.parse("application/json; charset=utf-8")
    // The JSON is built by string interpolation; an Int input of 1 gives {"isPublic": 1}.
    val body = RequestBody.create(
        mediaType,
        "{\"isPublic\": ${isPublic}}"
    )
    return ApiManager.UserSession.getInstance().getRoomService().updateRoomSetting(body).await()
}
