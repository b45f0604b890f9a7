/*
 * Suspending helper that requests avatar touch events for the user whose id the HomeManager
 * singleton holds when the call runs, then awaits the response.
 */
package com.telvifen.model.apimodels

import com.telvifen.features.home.manager.HomeManager
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LAvatarTouchEvent

internal suspend fun requestSelfTouchEvent(): BaseResponse<LAvatarTouchEvent> {
    return ApiManager.getInstance().api.requestSelfTouchEvent(HomeManager.getInstance().currentUserId).await()
}
