package com.message.presentation.components

import android.media.AudioAttributes
import android.media.SoundPool

/**
 * Plays short sound files: each is loaded once by path, then played by that path.
 */
class XSoundService {
    private var soundPool: SoundPool? = null
    private val soundIds = HashMap<String, Int>()

    fun init() {
        soundPool = SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
            .build()
    }

    fun loadSound(path: String) {
        val pool = soundPool ?: return
        soundIds[path] = pool.load(path, 1)
    }

    /**
     * Returns the stream id, or -1 when the sound at path was never loaded.
     */
    fun play(path: String): Int {
        val pool = soundPool ?: return -1
        val id = soundIds[path] ?: return -1
        return pool.play(id, 1f, 1f, 1, 0, 1f)
    }

    fun onBackground() {
        soundPool?.autoPause()
    }

    fun onForeground() {
        soundPool?.autoResume()
    }
}
