/*
 * Suspending helper that requests the home banner list through the shared API client and returns
 * the response once it has been awaited.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LHomeBanner

internal suspend fun requestHomeBannerList(): BaseResponse<LHomeBanner> {
    return ApiManager.getInstance().api.requestHomeBannerList().await()
}
