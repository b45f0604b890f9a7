/*
 * Fetches an order's detail by trade number from the store API for the current session.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LOrderDetail

suspend fun orderDetail(tradNo: String): BaseResponse<LOrderDetail>{
    return with(ApiManager.UserSession){
        // Unlike the other calls, there is no await here, so this call's result is already the
        // response.
        getApiService().storeApi().orderDetail(tradNo)
    }
}
