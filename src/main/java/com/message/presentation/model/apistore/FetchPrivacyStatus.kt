/*
 * Suspends on the user session's privacy query for the target user and the given privacy value.
 */
package com.message.presentation.model.apistore

import com.message.presentation.components.ApiManager

suspend fun fetchPrivacyStatus(
    targetUid: String,
    privacy: String
) = ApiManager.userSession.api().userPrivacy(
    targetUid,
    privacy
).await()
