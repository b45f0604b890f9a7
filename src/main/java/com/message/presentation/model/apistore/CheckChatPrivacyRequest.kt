/*
 * Queries uid's chatSetting privacy through the current session's API and awaits the reply.
 */
package com.message.presentation.model.apistore

import com.message.presentation.components.ApiManager

suspend fun checkChatPrivacyRequest(uid: String) =
    ApiManager.getUserSession().apiStore()
        .userPrivacy(uid, "chatSetting").await()
