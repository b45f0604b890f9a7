/*
 * Fetches a recharge goods list from the store API and suspends until the awaited response
 * arrives.
 */
package com.message.presentation.model.apistore

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LRechargeResult

class UnLockDrawRequest {
    suspend operator fun invoke(): BaseResponse<LRechargeResult> {
        // The arguments 2, 1 and 10 are fixed, so callers cannot choose them.
        return ApiManager.apiService().storeApi().getRechargeGoodsList(2, 1, 10).await()
    }
}
