package com.message.presentation.model.apistore

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LGroupUnNotifyResult

class GroupUnNotifyRequest {
    /**
     * Takes no arguments and suspends until the call completes, so call it from a coroutine.
     */
    suspend operator fun invoke(): BaseResponse<LGroupUnNotifyResult> {
        return ApiManager.apiService().groupApi().getGroupUnNotifyList().await()
    }
}
