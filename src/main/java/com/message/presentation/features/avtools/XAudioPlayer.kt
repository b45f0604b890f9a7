package com.message.presentation.features.avtools

import android.media.MediaPlayer
import com.message.presentation.components.EventSubject

/**
 * Plays one audio file or URL at a time and can be stopped and played again. completionEvents
 * (also called completeEvent) sends 1 each time playback ends.
 */
class XAudioPlayer {

    val completionEvents = EventSubject<Int>()
    val completeEvent get() = completionEvents

    private var player = newPlayer()
    private var prepared = false
    private var released = false

    private fun newPlayer() = MediaPlayer().apply {
        setOnPreparedListener {
            prepared = true
            it.start()
        }
        setOnCompletionListener { completionEvents.onNext(1) }
    }

    /**
     * Starts playing path once it is prepared; repeat loops it. After stop a new native player is
     * made for it.
     */
    fun play(path: String, repeat: Boolean) {
        if (path.isEmpty()) return
        if (released) player = newPlayer().also { released = false }
        player.reset()
        prepared = false
        player.setDataSource(path)
        player.isLooping = repeat
        player.prepareAsync()
    }

    val isPlaying: Boolean get() = prepared && player.isPlaying

    /**
     * Milliseconds played.
     */
    val position: Long get() = if (prepared) player.currentPosition.toLong() else 0L

    fun getDuration(): Int = if (prepared) player.duration else 0

    fun start() {
        if (prepared) player.start()
    }

    fun pause() {
        if (prepared && player.isPlaying) player.pause()
    }

    /**
     * Stops and releases the native player, so a player that is dropped after stop holds nothing.
     */
    fun stop() {
        if (prepared) player.stop()
        prepared = false
        if (!released) player.release()
        released = true
    }

    fun reset() {
        if (!released) player.reset()
        prepared = false
    }
}
