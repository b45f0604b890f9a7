/*
 * Suspends until the per-gender goods request completes and returns the full response unchecked.
 */
package com.telvifen.features.home.manager

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LAllGoodsInfoRes

/**
 * 拉取某个性别下的商品素材信息
 */
suspend fun genderGoodsInfoResourceFetch(gender: Int): BaseResponse<LAllGoodsInfoRes> {
  // The gender value is passed straight through with no range check.
  return ApiManager.UserSession.getInstance().getResourceApi().getGoodsInfoResource(gender).await()
}
