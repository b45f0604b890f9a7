/*
 * Sends the greeting update for valueId with the given request body through the home API, and
 * suspends until the BaseResponse arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import kotlinx.coroutines.CoroutineScope
import okhttp3.RequestBody

suspend fun CoroutineScope.requestGreetingUpdate(
    valueId: String,
    body: RequestBody
): BaseResponse<Any> = ApiManager.userSession.getApiService()
    .homeApi()
    .updateGreeting(valueId, body)
    .await()
