/*
 * Suspends until the continent list request finishes and returns its wrapped response. The request
 * is called with the fixed arguments 10 and 1.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LCityListResult

internal suspend fun loadCityList(): BaseResponse<LCityListResult> =
        ApiManager.getInstance().getApiService().getContinentList(10, 1).await()
