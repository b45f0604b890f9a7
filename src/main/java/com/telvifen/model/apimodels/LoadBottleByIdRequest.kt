/*
 * Suspending request that loads one bottle by its id.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LBottleBean

internal suspend fun loadBottleByIdRequest(bottleId: Int): BaseResponse<LBottleBean> {
    // Resolves the API from the current session on each call, then awaits the response.
    return ApiManager.userSession.apiService.bottleApi.loadBottleById(bottleId).await()
}
