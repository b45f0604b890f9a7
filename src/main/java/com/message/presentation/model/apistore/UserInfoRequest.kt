/*
 * Loads one user by the given uid through the user API and suspends until the awaited response
 * returns.
 */
package com.message.presentation.model.apistore

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LUserBean

class UserInfoRequest(private val userId: String) {
    suspend operator fun invoke(): BaseResponse<LUserBean> {
        return ApiManager.apiService().userApi().getUserByUid(userId, true, true).await()
    }
}
