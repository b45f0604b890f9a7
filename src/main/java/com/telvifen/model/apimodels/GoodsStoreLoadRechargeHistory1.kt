/*
 * Suspends on the orders list request for one page, passing pageNum through with fixed other
 * arguments, and returns the response.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LRechargeHistoryResult

suspend fun GoodsStoreLoadRechargeHistory1(pageNum: Int): BaseResponse<LRechargeHistoryResult> {
    return ApiManager.getUserSession().service.ordersList(-1, 1, pageNum, 20).await()
}
