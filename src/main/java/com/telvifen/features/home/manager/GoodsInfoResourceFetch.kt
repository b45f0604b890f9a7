/*
 * Suspends until the request for all goods resources completes, returning the full response.
 */
package com.telvifen.features.home.manager

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LAllGoodsInfoRes

/**
 * 拉取商品全部素材信息
 */
suspend fun goodsInfoResourceFetch(): BaseResponse<LAllGoodsInfoRes> {
  // Unlike the per-gender fetch, no gender argument is sent.
  return ApiManager.UserSession.getInstance().getResourceApi().getGoodsInfoResource().await()
}
