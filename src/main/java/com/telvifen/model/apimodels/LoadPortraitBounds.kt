/*
 * Requests portrait bounds from the portrait API and waits for the result.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager

suspend fun loadPortraitBounds() = ApiManager.api.portraitApi().getUserProtraitBounds().await()
