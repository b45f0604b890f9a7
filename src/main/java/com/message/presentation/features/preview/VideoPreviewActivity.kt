/*
 * Plays a video file together with a separate audio file full screen and can report a confirmation
 * back to the screen that opened it. start puts both paths, the add flag and a Messenger into the
 * intent. The Messenger wraps a main-looper Handler that turns an incoming Message into
 * Callback.onResult. One XMediaPlayer is created in onCreate and renders into the texture view.
 * The lifecycle methods pause and stop it in onPause, resume and start it in onResume, and release
 * it in onDestroy.
 */
package com.message.presentation.features.preview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.message.presentation.R
import com.message.presentation.components.XMediaPlayer
import com.message.presentation.util.StringUtils
import com.telvifen.views.LTextureSavedView

class VideoPreviewActivity : AppCompatActivity() {
    private var mediaPlayer: XMediaPlayer? = null

    companion object {
        private const val EXTRA_VIDEO_PATH = "e_path"
        private const val EXTRA_AUDIO_PATH = "e_audio_path"
        private const val EXTRA_ISCAN_ADD = "e_iscan_add"
        private const val EXTRA_MESSENGE = "e_messenge"

        fun start(
            activity: Activity,
            videoPath: String,
            audioPath: String,
            isCanAdd: Boolean = false,
            callBack: Callback? = null
        ) {
            val intent = Intent(activity, VideoPreviewActivity::class.java)
            intent.putExtra(EXTRA_VIDEO_PATH, videoPath)
            intent.putExtra(EXTRA_AUDIO_PATH, audioPath)
            intent.putExtra(EXTRA_ISCAN_ADD, isCanAdd)
            // The Handler runs on the main looper, so onResult is called on the UI thread; arg1
            // equal to 1 reports true and any other value reports false.
            val messenger = Messenger(object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    callBack?.onResult(msg.arg1 == 1)
                }
            })
            intent.putExtra(EXTRA_MESSENGE, messenger)
            activity.startActivity(intent)
            // Passing 0 for both animations turns off the enter transition; finish does the same
            // when the screen closes.
            activity.overridePendingTransition(0, 0)
        }
    }

    interface Callback {
        fun onResult(success: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_preview)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        val videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH)
        val audioPath = intent.getStringExtra(EXTRA_AUDIO_PATH)
        // The add flag defaults to false when the extra is missing, so the add button stays hidden
        // unless start asked for it.
        val isCanAdd = intent.getBooleanExtra(EXTRA_ISCAN_ADD, false)

        // 初始化MediaPlayer
        mediaPlayer = XMediaPlayer(videoPath, audioPath, findViewById(R.id.texture_view), null, 0, 0)
        // The !! cannot fail here because the field was assigned on the line above.
        mediaPlayer!!.prepare()

        // 处理添加按钮的可见性
        if (isCanAdd) {
            findViewById<TextView>(R.id.add_video).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.add_video).visibility = View.GONE
        }

        // 设置点击事件监听
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // 返回按钮
        findViewById<ImageView>(R.id.ic_back).setOnClickListener { v ->
            StringUtils.handleClick(v, 300)
            finish()
        }

        // 播放/暂停按钮
        findViewById<LTextureSavedView>(R.id.texture_view).setOnClickListener { v ->
            StringUtils.handleClick(v, 300)
            // The visibility of the play icon is the only record of whether playback is paused: a
            // visible icon means paused, so a tap resumes, and otherwise a tap pauses and shows
            // the icon.
            if (findViewById<ImageView>(R.id.ic_play).visibility == View.VISIBLE) {
                mediaPlayer?.resume()
                mediaPlayer?.start()
                findViewById<ImageView>(R.id.ic_play).visibility = View.GONE
            } else {
                mediaPlayer?.pause()
                mediaPlayer?.stop()
                findViewById<ImageView>(R.id.ic_play).visibility = View.VISIBLE
            }
        }

        // 添加按钮
        findViewById<TextView>(R.id.add_video).setOnClickListener { v ->
            StringUtils.handleClick(v, 300)
            // Only the add button sends a result; the back button just closes the screen, so the
            // callback is never called on that path.
            val messenger = intent.getParcelableExtra<Messenger?>(EXTRA_MESSENGE)
            if (null != messenger) {
                val msg = Message.obtain()
                msg.arg1 = 1
                try {
                    messenger.send(msg)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
            // The extra is removed after sending, so a second tap before the screen closes finds
            // no Messenger and sends nothing.
            intent.removeExtra(EXTRA_MESSENGE)
            finish()
        }
    }

    /**
     * Because finish is overridden, every way of closing the screen, back or add, skips the exit
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.release()
        // The surface is released after the player that draws into it, and onResume restores it
        // before playback restarts.
        findViewById<LTextureSavedView>(R.id.texture_view).releaseSurface()
    }

    override fun onPause() {
        super.onPause()
        mediaPlayer?.pause()
        mediaPlayer?.stop()
    }

    override fun onResume() {
        super.onResume()
        findViewById<LTextureSavedView>(R.id.texture_view).restoreSurface()
        mediaPlayer?.resume()
        mediaPlayer?.start()
    }
}
