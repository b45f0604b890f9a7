/*
 * Holds the user's invite code; code reads inviteCode and keeps nothing of its own.
 */
package com.message.presentation.model.response

class LMyInviteCode(var inviteCode: String? = null) {
    val code: String? get() = inviteCode
}
