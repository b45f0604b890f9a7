/*
 * Sends a body built by the caller to the store API's pay-result endpoint and suspends until the
 * untyped response returns.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import okhttp3.RequestBody

suspend fun notifyPayResultToServer(body: RequestBody): BaseResponse<Any>{
    return with(ApiManager.UserSession){
        getApiService().storeApi().notifyPayResultToServer(body).await()
    }
}
