/*
 * Queries the home page's YuanQi data, suspending until the service call's response arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LHomeYuanQiResult

suspend fun queryHomeYuanQi(): BaseResponse<LHomeYuanQiResult> = ApiManager.session.apiService().homeApi().queryHomeYuanQi().await()
