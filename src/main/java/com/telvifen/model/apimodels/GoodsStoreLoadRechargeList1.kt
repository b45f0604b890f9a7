/*
 * Suspends on the recharge goods list request with three fixed arguments, so every call asks for
 * the same data.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LRechargeResult

suspend fun GoodsStoreLoadRechargeList1(): BaseResponse<LRechargeResult> {
    return ApiManager.getUserSession().service.getRechargeGoodsList(1, 1, 10).await()
}
