/*
 * Plays the app's audio: a looping background track from a raw resource, and short effect sounds
 * that are unpacked from the musics.zip asset and played through XSoundService. onCreate must run
 * before the other calls, because it initializes the sound player, turns on looping and starts the
 * background unpack. Playback depends on the user session settings. The lifecycle and page hooks
 * map to starting, pausing or rewinding the track and pausing or resuming the effects. create
 * returns the instance held in the companion object.
 */
package com.message.presentation.components

import android.content.Context
import android.media.MediaPlayer
import com.message.presentation.R
import com.message.presentation.app.PresentationApp
import com.message.presentation.util.CoroutineLauncher
import com.message.presentation.util.FileHelper
import com.message.presentation.util.LogZipper
import java.util.Arrays

class MusicComponent : AbsComponent() {
    /**
     * MediaPlayer.create returns null when the resource cannot be prepared, so every later use
     * goes through a safe call or a null check.
     */
    private var bgAppMusicPlayer: MediaPlayer? = MediaPlayer.create(
        PresentationApp.inst().context,
        R.raw.app_theme_music
    )

    private var soundPlayer = XSoundService()
    /**
     * Only these names are preloaded, and each is resolved as SOUND_RES plus "/" plus the name.
     */
    var soundName = Arrays.asList("normal_btn_click.mp3")

    override fun onCreate(context: Context?) {
        this.soundPlayer.init()
        bgAppMusicPlayer?.isLooping = true
        loadSoundRes()

        bindObserve()
    }

    // Unpacks the bundled sounds once and loads them into the sound player
    private fun loadSoundRes() {
        CoroutineLauncher.launch {
            // When FileHelper reports SOUND_RES as non-empty, nothing is loaded here, so effects
            // are loaded on demand through tryReLoadSoundRes.
            if (!FileHelper.isFileNonEmpty(SOUND_RES)) {
                val assetInputStream =
                    PresentationApp.inst().context.assets.open("musics.zip")
                LogZipper.unzip(assetInputStream, FileHelper.getSoundResDir().absolutePath)

                soundName.size.let { size ->
                    for (i in 0 until size) {
                        soundPlayer.loadSound(SOUND_RES + "/" + soundName[i])
                    }
                }
            }
        }
    }

    fun playSound(path: String) {
        if(!ApiManager.userSession.settings.isOpenBtnMusic) return
        // A result of -1 is treated as a sound that is not loaded. This call does not retry play;
        // it only starts loading so that later calls can play the sound.
        if (this.soundPlayer.play(path) == -1) {
            tryReLoadSoundRes(path)
        }
    }

    private fun tryReLoadSoundRes(path: String) {
        // If the file is on disk, only that file is loaded. Otherwise the zip is unpacked again
        // and every listed name is loaded in a coroutine.
        if(FileHelper.isFileNonEmpty(path)) {
            this.soundPlayer.loadSound(path)
        } else {
            CoroutineLauncher.launch {
                val assetInputStream = PresentationApp.inst().context.assets.open("musics.zip")
                LogZipper.unzip(assetInputStream, FileHelper.getSoundResDir().absolutePath)
                soundName.size.let { size ->
                    for (i in 0 until size) {
                        soundPlayer.loadSound(SOUND_RES + "/" + soundName[i])
                    }
                }
            }
        }
    }

    fun play(path: String) = playSound(path)

    fun playBgm() = tryToBgMusic()

    fun pauseAll() {
        bgAppMusicPlayer?.apply {
            if(isPlaying) {
                pause()
            }
        }
    }

    private fun pauseSound() {
        soundPlayer.onBackground()
    }

    private fun resumeSound() {
        soundPlayer.onForeground()
    }

    fun tryToBgMusic() {
        // Stays silent while the setting is off or the user component reports a live session.
        if(!ApiManager.userSession.settings.isBgMusicEnabled || ApiManager.userSession.userComponent.isInLive) {
            return
        }
        bgAppMusicPlayer?.apply {
            // Returning here keeps an already playing track from being restarted.
            if(isPlaying) return
            start()
        }
    }

    fun appUiEventExit() {
        if(bgAppMusicPlayer == null) return
        bgAppMusicPlayer?.apply {
            if(isPlaying) {
                // Rewinding before the pause makes the next start begin at the top. A player that
                // is not playing keeps its position.
                seekTo(0)
                pause()
            }
        }
        pauseSound()
    }

    /**
     * Unlike appUiEventExit, this keeps the track position so that coming back to the foreground
     * resumes it.
     */
    fun appUiEventBg() {
        pauseAll()
        pauseSound()
    }

    fun appUiEventFg() {
        tryToBgMusic()
        resumeSound()
    }

    fun onAppForeground() = appUiEventFg()

    fun onAppBackground() = appUiEventBg()

    fun onEnterLive2dPage() = tryToBgMusic()

    fun onReturnToLive2dPage() = tryToBgMusic()

    fun onLeaveLive2dPage() = appUiEventExit()

    private fun bindObserve() {
    }

    companion object {
        /**
         * Computed once, when the companion is first initialized.
         */
        var SOUND_RES = FileHelper.getSoundResDir().absolutePath + "/musics"
        var musicComponent: MusicComponent = MusicComponent()

        fun create(): MusicComponent = musicComponent

        fun audioDir(): String = SOUND_RES

        fun getSoundResPath(): String = SOUND_RES
    }
}
