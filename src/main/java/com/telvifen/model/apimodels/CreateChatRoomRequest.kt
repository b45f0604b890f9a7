/*
 * Sends a voice chat-room creation request through the current session's chat-room API and
 * suspends until the response arrives. The constructor holds all the fields, so each invoke sends
 * the same body.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LCreateChatRoomRequest
import com.message.presentation.model.response.LCreateChatRoomResult
import com.message.presentation.util.GsonUtil
import okhttp3.MediaType
import okhttp3.RequestBody

class CreateChatRoomRequest(
    private val title: String,
    private val liveType: Int,
    private val isPrivate: Boolean,
    private val themUrl: String,
    private val themName: String,
    private val tags: List<*>,
) {
    suspend operator fun invoke(): BaseResponse<LCreateChatRoomResult> {
        // The fields are wrapped in LCreateChatRoomRequest, serialized with GsonUtil and sent as
        // UTF-8 JSON. isPrivate is inverted into an int flag: true sends 0 and false sends 1.
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(
                LCreateChatRoomRequest(
                    title,
                    liveType,
                    if (isPrivate) 0 else 1,
                    themUrl,
                    themName,
                    tags
                )
            )
        )
        return ApiManager.UserSession.apiClient().chatRoomApi().createChatRoom(body).await()
    }
}
