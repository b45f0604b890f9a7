/*
 * Builds a JSON body for the virtual-name query and suspends until the chat-room API answers.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LVirtualNameRequest
import com.message.presentation.model.response.LVirtualNameResult
import com.message.presentation.util.GsonUtil
import okhttp3.MediaType
import okhttp3.RequestBody

suspend fun queryVirtualNameRequest(roomId: String): BaseResponse<LVirtualNameResult> {
    // The room id and the constant 1 are serialized with Gson into a request body declared as
    // UTF-8 JSON.
    val body = RequestBody.create(
        MediaType.parse("application/json; charset=utf-8"),
        GsonUtil.toJson(LVirtualNameRequest(roomId, 1))
    )
    return ApiManager.httpManager().chatRoomApi().queryVirtualName(body).await()
}
