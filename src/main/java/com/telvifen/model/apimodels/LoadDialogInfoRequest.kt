/*
 * Fetches a user by id and suspends until the API call's result is available.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager

suspend fun loadDialogInfoRequest(userId: String) = ApiManager.userSession.apiService()
    .userApi()
    .getUserById(userId).await()
