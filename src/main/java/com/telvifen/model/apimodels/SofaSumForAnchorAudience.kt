/*
 * Fetches the audience list for a room through the chat room API and suspends until the response
 * arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LAudienceResult

suspend fun sofaSumForAnchorAudience(roomId:String): BaseResponse<LAudienceResult> {
    // The same fixed arguments 3, 20 and 1 go with every room id.
    return ApiManager.UserSession.getInstance().getChatRoomApi().getAudienceAllList(roomId,3,20,1).await()
}
