package com.message.presentation.model.apistore

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import okhttp3.MediaType
import okhttp3.RequestBody

internal class GroupUnNotifyRequest(private val isMute: Int, private val groupId: Int) {
    suspend operator fun invoke(): BaseResponse<Any> {
        // The body carries only the mute flag; groupId is passed separately to the call.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{'mute':$isMute}")
        val service = ApiManager.session
            .apis
            .groupChatApi
        return service.setGroupUnNotify(groupId, body).await()
    }
}
