/*
 * Fetches one user's honor list by uid, suspending until the service call's response arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LHonorList

suspend fun loadUserHonorList(uid: String): BaseResponse<LHonorList> = ApiManager.session.apiService().userApi().loadUserHonorByUid(uid).await()
