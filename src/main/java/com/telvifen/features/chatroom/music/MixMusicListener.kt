package com.telvifen.features.chatroom.music

/**
 * Hears how the music mixed into the room's stream goes: started, finished (with the mixer's
 * status) or failed.
 */
interface MixMusicListener {
    fun onMixStart()

    fun onMixFinished(status: Int)

    fun onMixError(code: Int, msg: Int)
}
