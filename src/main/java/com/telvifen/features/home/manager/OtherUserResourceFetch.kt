/*
 * Suspends until the request completes and returns the response unchecked.
 */
package com.telvifen.features.home.manager

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LUserResConfig

/**
 * 拉取其他用户的数据
 */
suspend fun otherUserResourceFetch(
  gender: Int,
  uid: String
): BaseResponse<LUserResConfig> {
  // Both gender and uid are forwarded without validation; an empty uid is sent as is.
  return ApiManager.UserSession.getInstance().getResourceApi().getUserResource(gender, uid).await()
}
