package com.message.presentation.model.response

/**
 * The anonymous name the user has in a room.
 */
class LVirtualNameResult(var userName: String = "") {
    val nickname: String get() = userName
}
