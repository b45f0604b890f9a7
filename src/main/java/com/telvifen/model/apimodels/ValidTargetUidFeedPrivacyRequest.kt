/*
 * Suspends until the user service answers a privacy query for the target user with the
 * "feedSetting" key, then returns the response unchanged for the caller to inspect.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LCheckUserPrivacyResult

internal suspend fun validTargetUidFeedPrivacyRequest(
    targetUid: String
): BaseResponse<LCheckUserPrivacyResult> =
    ApiManager.UserSession.apiClient().userService()
        .userPrivacy(targetUid, "feedSetting").await()
