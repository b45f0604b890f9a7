/*
 * Fetches greetings with the same call and user id as loadMyGreeting.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager

suspend fun loadMyZoonGreetings() = ApiManager.api.homeApi().fetGreeting(ApiManager.userId()).await()
