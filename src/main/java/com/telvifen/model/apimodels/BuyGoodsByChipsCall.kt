/*
 * Buys one goods item with chips. The id is wrapped in a list inside the request object,
 * serialized with Gson into a JSON body, and the call suspends until the API response comes back.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LBuyGoodsByChipsRequest
import com.message.presentation.model.response.LBuyGoodsResult
import com.message.presentation.util.GsonUtil
import okhttp3.MediaType
import okhttp3.RequestBody

suspend fun buyGoodsByChipsCall(id: String): BaseResponse<LBuyGoodsResult> {
  // The request always holds a one-element list, so each call buys exactly one id.
  val apiResponse = ApiManager.getRetrofit().getApi().buyGoodsByChips(
    RequestBody.create(
      MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(
        LBuyGoodsByChipsRequest(listOf(id))
      )
    )
  )
  return apiResponse.await()
}
