/*
 * Builds the confirm-to-anchor call, sending roomId wrapped in AudiencePost as a UTF-8 JSON body.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.AudiencePost
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.util.GsonUtil
import kotlinx.coroutines.Deferred
import okhttp3.MediaType
import okhttp3.RequestBody

class ConfirmToAnchorRequest(private val roomId: String) {
    /**
     * The Deferred is returned unawaited, so the caller decides when to await the response.
     */
    suspend fun invoke(): Deferred<BaseResponse<Any>> = ApiManager
        .client().apiService().confirmToAnchor(RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            GsonUtil.toJson(AudiencePost(roomId))
        ))
}
