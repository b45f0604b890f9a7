/*
 * Loads the signed-in user's zone data by visiting their own uid's zone, suspending until the
 * response arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LZoneResult

suspend fun loadUserLatestRes(): BaseResponse<LZoneResult> = ApiManager.session.apiService().zoneApi().visitZone(ApiManager.session.userManager().userBean()?.uid!!).await()
