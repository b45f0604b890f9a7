/*
 * Asks the store API for the lucky draw list for a given type and payment, suspending until the
 * response arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.util.StringUtil
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LLucklyDrawResult

suspend fun lucklyDrawList(
    type: Int,
    payment: Int
): BaseResponse<LLucklyDrawResult> {
    return with(ApiManager.UserSession) {
        // Both integers go into the body as string values under the keys type and payment.
        getApiService().storeApi().lucklyDrawList(
            StringUtil.buildStringBody(
                "type", "$type",
                "payment", "$payment"
            )
        ).await()
    }
}
