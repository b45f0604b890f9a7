/*
 * Suspending helper that requests the current activities through the shared API client and returns
 * the response once it has been awaited.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LCurActivities

internal suspend fun requestCurActivities(): BaseResponse<LCurActivities> {
    return ApiManager.getInstance().api.requestCurActivities().await()
}
