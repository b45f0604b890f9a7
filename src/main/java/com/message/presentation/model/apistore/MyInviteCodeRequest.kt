/*
 * Fetches the user's invite code through getMyInviteCode on the session's userApi, suspending on
 * await() for its BaseResponse.
 */
package com.message.presentation.model.apistore

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LMyInviteCode

internal class MyInviteCodeRequest {
    suspend operator fun invoke(): BaseResponse<LMyInviteCode> {
        val service = ApiManager.session
            .apis
            .userApi
        return service.getMyInviteCode().await()
    }
}
