/*
 * Suspends until the request completes and hands back the whole response, leaving the null check
 * to HuluaResourceSuccess.
 */
package com.telvifen.features.home.manager

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LLive2dResource

/**
 * 获取 Hulua 的 Live2d 资源
 */
suspend fun huluaResourceFetch(): BaseResponse<LLive2dResource> {
  return ApiManager.UserSession.getInstance().getResourceApi().getHuluaResource().await()
}
