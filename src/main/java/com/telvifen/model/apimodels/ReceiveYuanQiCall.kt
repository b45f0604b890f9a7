/*
 * Suspending call that wraps the values in LReceiveYuanQiRequest, serializes that to JSON and
 * posts it through the shared API client, returning the awaited response.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LReceiveYuanQiRequest
import com.message.presentation.util.GsonUtil
import okhttp3.MediaType
import okhttp3.RequestBody

internal suspend fun receiveYuanQiCall(values: List<Any>): BaseResponse<Any> {
    // The body is declared as UTF-8 JSON.
    val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(LReceiveYuanQiRequest(values)))
    return ApiManager.getInstance().api.receiveYuanQi(body).await()
}
