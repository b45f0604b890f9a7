/*
 * Suspends until the session service's loadDressChip request completes, then returns its
 * BaseResponse without inspecting it.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LDressChipResult

suspend fun GoodsStoreLoadDressChip2(): BaseResponse<LDressChipResult> {
    return ApiManager.getUserSession().service.loadDressChip().await()
}
