package com.message.presentation.model.apistore

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LGroupUnNotifyResult
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Built with no arguments it asks for the muted groups; built with a mute flag and a group id,
 * setUnNotify() mutes or unmutes that group.
 */
class GroupUnNotifyRequest(private val isMute: Int = 0, private val groupId: Int = 0) {
    /**
     * Takes no arguments and suspends until the call completes, so call it from a coroutine.
     */
    suspend operator fun invoke(): BaseResponse<LGroupUnNotifyResult> {
        return ApiManager.apiService().groupApi().getGroupUnNotifyList().await()
    }

    suspend fun setUnNotify(): BaseResponse<Any> {
        // The body carries only the mute flag; groupId is passed separately to the call.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"mute\":$isMute}")
        val service = ApiManager.session
            .apis
            .groupChatApi
        return service.setGroupUnNotify(groupId, body).await()
    }
}
