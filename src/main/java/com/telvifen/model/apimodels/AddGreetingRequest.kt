/*
 * Sends the given greeting body through the home API and waits for its response.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import okhttp3.RequestBody

suspend fun addGreetingRequest(requestBody: RequestBody) = ApiManager.api.homeApi().addGreeting(requestBody).await()
