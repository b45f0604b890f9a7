/*
 * Returns the current user session's bottle API, looked up again on every call.
 */
package com.telvifen.model.apimodels

import com.message.presentation.apis.BottleApi
import com.message.presentation.components.ApiManager

internal object BottleApiServiceProvider : () -> BottleApi {
    override fun invoke() = ApiManager.userSession.apiService.bottleApi
}
