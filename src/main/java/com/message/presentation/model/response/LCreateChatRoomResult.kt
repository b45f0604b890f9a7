/*
 * Carries the roomId and chatRoomId a room creation returns.
 */
package com.message.presentation.model.response

class LCreateChatRoomResult(var roomId: String? = null, var chatRoomId: String? = null)
