/*
 * Suspends on the current user session's getMyBackPackGoods request and returns the raw response
 * without checking its content.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LMyGoods

suspend fun GoodsStoreLoadMyGoods1(): BaseResponse<LMyGoods> {
    return ApiManager.getUserSession().service.getMyBackPackGoods().await()
}
