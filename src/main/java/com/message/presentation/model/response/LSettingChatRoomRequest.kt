package com.message.presentation.model.response

/**
 * 1 turns on inviting guests to the mic automatically / passing their requests automatically.
 */
class LSettingChatRoomRequest(var autoInvite: Int = 0, var autoPass: Int = 0)
