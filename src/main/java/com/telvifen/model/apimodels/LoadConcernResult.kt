/*
 * A suspending extension that calls the feed API's loadConcern and awaits the response; the
 * CoroutineScope receiver is not used in the body.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LConcernResult
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.loadConcernResult(): BaseResponse<LConcernResult> =
    ApiManager.apiProvider().feedApi().loadConcern().await()
