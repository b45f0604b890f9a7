/*
 * Sends a seconds value to the chat room API as a JSON body, then suspends until the call returns
 * its coin result.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LAddVirtualCoinResult
import okhttp3.MediaType
import okhttp3.RequestBody

suspend fun addVirtualCoinByKeepTime(secTime: Long): BaseResponse<LAddVirtualCoinResult> {
    val chatRoomApi = ApiManager.getInstance().getChatRoomApi()
    // secTime goes into the JSON unquoted, so 90 gives {"focusTime": 90}.
    val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), """{"focusTime": ${secTime}}""")
    return chatRoomApi.addVirtualCoinByKeepTime(body).await()
}
