/*
 * Suspends until the group detail request for the given numeric id finishes and returns its
 * response.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager

internal suspend fun loadGroupChatDetail(groupId: Int) =
        ApiManager.getInstance().getApiService().getGroupDetail(groupId).await()
