/*
 * Fetches privacy settings through the user API with no arguments and suspends until the awaited
 * response returns.
 */
package com.message.presentation.model.apistore

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LPrivacySetting

class UserPrivacyRequest {
    suspend operator fun invoke(): BaseResponse<LPrivacySetting> {
        return ApiManager.apiService().userApi().getUserPrivacy().await()
    }
}
