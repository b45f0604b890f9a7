package com.message.presentation.components

import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.TextureView
import com.telvifen.views.LTextureSavedView

/**
 * Plays a video into a texture view, in a loop, with an optional second audio file (music) played
 * alongside. The picture keeps its aspect ratio inside the view; videoWidth and videoHeight give
 * the video's size, 0 takes it from the file. onCompletion hears the end of each pass.
 *
 * prepare() loads both files and starts them once ready. pause()/stop() halt playback (stop also
 * goes back to the start); resume() hands the view's surface back to the player after the view
 * was away, and start()/play() go on playing.
 */
class XMediaPlayer(
    private val videoPath: String?,
    private val audioPath: String?,
    private val textureView: LTextureSavedView,
    private val onCompletion: MediaPlayer.OnCompletionListener?,
    private val videoWidth: Int,
    private val videoHeight: Int
) {

    private var videoPlayer: MediaPlayer? = null
    private var audioPlayer: MediaPlayer? = null
    private var videoPrepared = false
    private var audioPrepared = false

    fun prepare() {
        if (videoPath.isNullOrEmpty()) return
        videoPlayer = MediaPlayer().apply {
            setDataSource(videoPath)
            isLooping = true
            setOnPreparedListener {
                videoPrepared = true
                fitVideo(if (videoWidth > 0) videoWidth else it.videoWidth, if (videoHeight > 0) videoHeight else it.videoHeight)
                it.start()
            }
            setOnCompletionListener { player -> onCompletion?.onCompletion(player) }
        }
        if (!audioPath.isNullOrEmpty()) {
            audioPlayer = MediaPlayer().apply {
                setDataSource(audioPath)
                isLooping = true
                setOnPreparedListener {
                    audioPrepared = true
                    it.start()
                }
                prepareAsync()
            }
        }
        if (textureView.surface != null) {
            resume()
            videoPlayer?.prepareAsync()
        } else {
            textureView.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    resume()
                    videoPlayer?.prepareAsync()
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = false

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            })
        }
    }

    /**
     * Scales the view's picture so the whole video shows at its own aspect ratio, centred.
     */
    private fun fitVideo(width: Int, height: Int) {
        val viewWidth = textureView.width.toFloat()
        val viewHeight = textureView.height.toFloat()
        if (width <= 0 || height <= 0 || viewWidth <= 0 || viewHeight <= 0) return
        val scale = minOf(viewWidth / width, viewHeight / height)
        val matrix = Matrix()
        matrix.setScale(width * scale / viewWidth, height * scale / viewHeight, viewWidth / 2, viewHeight / 2)
        textureView.setTransform(matrix)
    }

    fun resume() {
        textureView.restoreSurface()
        textureView.surface?.let { videoPlayer?.setSurface(it) }
    }

    fun start() {
        if (videoPrepared) videoPlayer?.start()
        if (audioPrepared) audioPlayer?.start()
    }

    fun play() = start()

    fun pause() {
        if (videoPrepared && videoPlayer?.isPlaying == true) videoPlayer?.pause()
        if (audioPrepared && audioPlayer?.isPlaying == true) audioPlayer?.pause()
    }

    fun stop() {
        pause()
        if (videoPrepared) videoPlayer?.seekTo(0)
        if (audioPrepared) audioPlayer?.seekTo(0)
    }

    fun release() {
        videoPlayer?.release()
        audioPlayer?.release()
        videoPlayer = null
        audioPlayer = null
        videoPrepared = false
        audioPrepared = false
    }
}
