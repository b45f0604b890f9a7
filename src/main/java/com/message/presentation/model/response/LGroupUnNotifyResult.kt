package com.message.presentation.model.response

/**
 * The groups whose notifications the user muted.
 */
class LGroupUnNotifyResult(var groups: List<LGroupChatDetail>? = null)
