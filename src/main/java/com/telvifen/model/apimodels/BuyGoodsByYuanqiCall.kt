/*
 * Buys goods with yuanqi. Unlike the chips call, the single id goes straight into the request
 * object rather than into a list. The request is sent as a JSON body, and the call suspends until
 * the untyped response arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LBuyGoodsByYuanqiRequest
import com.message.presentation.util.GsonUtil
import okhttp3.MediaType
import okhttp3.RequestBody

suspend fun buyGoodsByYuanqiCall(id: String): BaseResponse<Any> {
  val apiResponse = ApiManager.getRetrofit().getApi().buyGoodsByYuanqi(
    RequestBody.create(
      MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(
        LBuyGoodsByYuanqiRequest(id)
      )
    )
  )
  return apiResponse.await()
}
