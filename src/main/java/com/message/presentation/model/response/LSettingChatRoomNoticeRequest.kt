/*
 * Carries a chat room notice text, which is empty by default.
 */
package com.message.presentation.model.response

class LSettingChatRoomNoticeRequest(
    var notice: String = "",
)
