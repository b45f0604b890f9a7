package com.message.presentation.model.response

/**
 * The voice of a moment; duration in milliseconds. playStatus (0 stopped, 1 playing, 2 paused)
 * and currDuration (played so far) are the player's state, not the server's.
 */
class Audio(var url: String? = null, var duration: Long = 0) {
    var playStatus: Int = 0
    var currDuration: Long = 0
}
