/*
 * Calls the chat-room match endpoint and suspends until its result arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager

suspend fun matchStudyRoomRequest() =
    ApiManager.httpManager().chatRoomApi().matchStudyRoom()
        .await()
