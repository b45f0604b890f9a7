/*
 * Suspends until the group detail request keyed by a string chat group id finishes and returns its
 * response.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager

internal suspend fun loadGroupDetailByChatGroupId(chatGroupId: String) =
        ApiManager.getInstance().getApiService().getGroupDetailByChatGroupId(chatGroupId).await()
