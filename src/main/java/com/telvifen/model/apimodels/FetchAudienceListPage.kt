/*
 * Fetches one audience-list page of the given type for a room, twenty entries per request,
 * suspending until the service response is awaited.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LAudienceResult

suspend fun fetchAudienceListPage(type: Int, roomId: String, page: Int): BaseResponse<LAudienceResult> {
    return ApiManager.userSession.getApiClient().getService().getAudienceAllList(
        type = type,
        roomId = roomId,
        nums = 20,
        page = page
    ).await()
}
