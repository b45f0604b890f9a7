package com.message.presentation.model.response

/**
 * Whether the notifications of a chat group (groupId is its chat group id) are muted.
 */
class LGroupNotifyStatus(var groupId: String = "", var status: Boolean = false)
