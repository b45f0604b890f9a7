/*
 * Suspends on the deco API's suit-album request and returns its BaseResponse of LDecoSuitAlbum,
 * using the current user session's API service.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LDecoSuitAlbum
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.fetchDecoSuitAlbum(): BaseResponse<LDecoSuitAlbum> =
    ApiManager.userSession.getApiService().getDecoApi().requestDecoSuitAlbum().await()
