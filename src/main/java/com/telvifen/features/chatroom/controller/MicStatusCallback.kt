package com.telvifen.features.chatroom.controller

/**
 * Brings the current user's audio onto or off the mic and then runs the given block; onMicStatus
 * runs it only when the join succeeded.
 */
interface MicStatusCallback {
    fun onMicStatus(block: () -> Unit)

    fun offMicStatus(block: () -> Unit)
}
