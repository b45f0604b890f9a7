/*
 * Fetches detail for cityId through the API's getContinentDetail call, suspending until await()
 * returns a BaseResponse wrapping LCityDetailResult.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LCityDetailResult

suspend fun loadCityDetailInfo(cityId: Int): BaseResponse<LCityDetailResult> =
    ApiManager.getInstance().groupChatApi().getContinentDetail(cityId).await()
