/*
 * Loads the lottery winner for a room and suspends until the result arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager

suspend fun loadLotteryWinnerRequest(roomId: String?) = ApiManager.userSession
    .apiService()
    .chatRoomApi()
    .loadLotteryWinner(roomId!!).await()
