package com.message.presentation.model.response

/**
 * A background a chat room can use.
 */
class LChatThemeBg(var name: String? = null, var url: String? = null)
