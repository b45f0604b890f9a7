/*
 * Suspends while the store API loads virtual coin data for the session's user id, then returns the
 * response.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LVirtualCoinResult

suspend fun loadVirtualCoin(): BaseResponse<LVirtualCoinResult> {
    return with(ApiManager.UserSession){
        getApiService().storeApi().loadVirtualCoin(getUserId()).await()
    }
}
