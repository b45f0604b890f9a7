/*
 * Creates a recharge order. It serializes the caller's order body to JSON and suspends until the
 * server returns the resulting order.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LOrderBody
import com.message.presentation.model.response.LRechargeOrder
import com.message.presentation.util.GsonUtil
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The body is sent exactly as given, and no fields are filled in or checked here.
 */
suspend fun createOrderCall(orderBody: LOrderBody): BaseResponse<LRechargeOrder> {
  val apiResponse = ApiManager.getRetrofit().getApi().createOrder(
    RequestBody.create(
      MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(orderBody)
    )
  )
  return apiResponse.await()
}
