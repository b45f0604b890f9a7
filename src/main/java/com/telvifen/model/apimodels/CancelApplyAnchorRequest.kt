package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.AudiencePost
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.util.GsonUtil
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Posts roomId, wrapped in AudiencePost, as a UTF-8 JSON body and returns the awaited response.
 */
class CancelApplyAnchorRequest(private val roomId: String) {
    suspend fun invoke(): BaseResponse<Any> = ApiManager
        .client().apiService().cancelApplyAnchor(RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            GsonUtil.toJson(AudiencePost(roomId))
        )).await()
}
