/*
 * Fetches the greeting for the current ApiManager user id and awaits the response.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager

suspend fun loadMyGreeting() = ApiManager.api.homeApi().fetGreeting(ApiManager.userId()).await()
