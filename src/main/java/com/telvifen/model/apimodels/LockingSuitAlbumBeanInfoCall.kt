/*
 * Fetches suit information for the given suit id. The id goes as a plain argument rather than a
 * JSON body, and the call suspends until the response arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LDecoSuitBean

suspend fun getLockingSuitAlbumBeanInfoCall(suitId: String): BaseResponse<LDecoSuitBean> {
  val apiResponse = ApiManager.getRetrofit().getApi().getLockingSuitAlbumInfo(suitId)
  return apiResponse.await()
}
