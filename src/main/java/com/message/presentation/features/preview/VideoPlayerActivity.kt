/*
 * Plays one video over a cover image that animates in from the view that launched it. The
 * companion start packs the cover path, video path and optional animation info into the Intent.
 * startInit reads them, loads the cover, wires the tap, seek and control listeners, creates the
 * MediaPlayer and its surface, and prepares playback 300 ms later. The player's data source is the
 * video cache's proxy URL, prepared asynchronously; once prepared it plays only if the activity is
 * resumed, a handler refreshes the seek bar and times every 500 ms, and the cover fades out.
 * playerState drives the control icon, and onPause and onResume pause and resume playback once the
 * player is ready.
 */
package com.message.presentation.features.preview

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Animatable
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.message.presentation.R
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.components.VideoCacheComponent
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.anim.PullBackHelper
import com.message.presentation.view.photoview.PhotoDraweeView
import java.io.IOException

class VideoPlayerActivity : BaseActivity() {

    /**
     * Assigned from the "file_path" extra at the start of startInit, so it is read only after
     * that.
     */
    lateinit var filePath: String
    /**
     * Created in initMediaPlayer; startInit can finish before that point when the path is empty,
     * which is why onDestroy checks isInitialized.
     */
    lateinit var mMediaPlayer: MediaPlayer
    private var surfaceHolder: SurfaceHolder? = null
    private var pullBackHelper: PullBackHelper? = null
    /**
     * Set true only by the prepared listener; onPause, onResume and the completion listener check
     * it so the player is not started or paused before preparation ends.
     */
    private var isReady = false
    /**
     * Lets the prepared callback hold off starting playback while the activity is in the
     * background; onResume starts it later.
     */
    private var isActivityResumed = false
    /**
     * 0 until playback first starts, 1 playing, 2 paused, 3 stopped or completed; setState marks
     * iv_control selected only for 1.
     */
    private var playerState = 0
    var stringExtra = ""

    private val videoCache: VideoCacheComponent = ApiManager.videoCache()

    private val updateUiMessage = 1

    /**
     * Hides the control overlay; the tap handler posts it 3000 ms after showing the overlay.
     */
    var hiddenTask = Runnable {
        findViewById<FrameLayout>(R.id.flt_control).visibility = View.GONE
    }

    /**
     * Built with no Looper argument, so it uses the looper of the thread constructing the
     * activity, the main thread, and may touch views.
     */
    private val progressHandler = object : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == updateUiMessage) {
                // The first message is sent from the prepared listener, so position and duration
                // are read only after preparation.
                val currentPosition: Int = mMediaPlayer.currentPosition
                val duration: Int = mMediaPlayer.duration
                findViewById<SeekBar>(R.id.seek_bar).max = duration
                findViewById<SeekBar>(R.id.seek_bar).progress = currentPosition
                updateTime(findViewById<TextView>(R.id.tv_curr_time), currentPosition)
                updateTime(findViewById<TextView>(R.id.tv_total_time), duration)
                // The update re-posts itself every 500 ms; only onDestroy or a player error removes it, so it keeps
                // running through pauses.
                sendEmptyMessageDelayed(updateUiMessage, 500)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_player
    }

    /**
     * Order matters: listeners and the player exist before preparePlayback runs, and preparation
     * waits 300 ms for the surface and cover to set up.
     */
    override fun startInit() {
        filePath = intent.getStringExtra("file_path")
        // An empty path shows a failure toast and finishes before the player is created.
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        loadCoverImage()
        // A tap hides a visible overlay and cancels its pending hide, or shows it and restarts the
        // 3 s hide timer; hiding returns early, so the bottom bar and button are updated only when
        // showing.
        findViewById<RelativeLayout>(R.id.rlt_touch_view).setOnClickListener {
            StringUtils.animateClick(it, 300)
            if (findViewById<FrameLayout>(R.id.flt_control).visibility == View.VISIBLE) {
                findViewById<FrameLayout>(R.id.flt_control).removeCallbacks(hiddenTask)
                findViewById<FrameLayout>(R.id.flt_control).visibility = View.GONE
                return@setOnClickListener
            } else {
                findViewById<FrameLayout>(R.id.flt_control).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.flt_control).removeCallbacks(hiddenTask)
                findViewById<FrameLayout>(R.id.flt_control).postDelayed(hiddenTask, 3000)
            }
            // Before the first start (state 0) the bottom bar and button stay hidden; in states 1
            // to 3 they show, with the button selected only while playing.
            when (playerState) {
                0 -> {
                    findViewById<RelativeLayout>(R.id.rlt_bottle).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_control).visibility = View.GONE
                }
                1, 2, 3 -> {
                    findViewById<RelativeLayout>(R.id.rlt_bottle).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(R.id.iv_control).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_control)
                        .isSelected = playerState == 1
                }
            }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            StringUtils.animateClick(it, 300)
            finish()
        }

        // Decides by isPlaying, not playerState; after completion isPlaying is false, so start()
        // runs, and MediaPlayer restarts from the beginning when started from the completed state.
        findViewById<ImageView>(R.id.iv_control).setOnClickListener {
            StringUtils.animateClick(it, 300)
            if (mMediaPlayer.isPlaying) {
                pausePlayback()
                findViewById<ImageView>(R.id.iv_control).isSelected = false
            } else {
                startPlayback()
                findViewById<ImageView>(R.id.iv_control).isSelected = true
            }
        }

        findViewById<SeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // Seeks only when the thumb is released, not during the drag.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seekTo(seekBar.progress)
            }
        })
        initMediaPlayer()
        initSurfaceHolder()
        // Skipped if the activity was destroyed during the 300 ms delay.
        findViewById<RelativeLayout>(R.id.root_view).postDelayed(
            {
                if (!isDestroyed) preparePlayback(filePath)
            }, 300
        )
    }

    private fun initMediaPlayer() {
        mMediaPlayer = MediaPlayer()
        // Every size report from the player resizes the surface to the new proportions.
        mMediaPlayer.setOnVideoSizeChangedListener { mp, width, height ->
            changeVideoSize()
        }
    }

    private fun initSurfaceHolder() {
        surfaceHolder = findViewById<SurfaceView>(R.id.video_play_surfaceview).holder
        surfaceHolder?.addCallback(object : SurfaceHolder.Callback {
            // The display is attached whenever the surface is created; the other two callbacks do
            // nothing.
            override fun surfaceCreated(holder: SurfaceHolder) {
                mMediaPlayer.setDisplay(holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {

            }
        })
    }

    private fun loadCoverImage() {
        stringExtra = intent.getStringExtra("image_path")
        stringExtra = if (StringUtils.isUrl(stringExtra)) {
            stringExtra
        } else {
            "file://$stringExtra"
        }
        FrescoImageBuilder.create()
            .setView(findViewById<PhotoDraweeView>(R.id.image_cover_pdv))
            .setUri(stringExtra)
            .setResizeOptions2(720, 1280)
            .setControllerListener2(object : BaseControllerListener<ImageInfo?>() {
                // Runs once the cover is decoded: builds the pull-back helper from the Intent's
                // animation info, sets its aspect ratio (1080 by 1920 gives 0.5625), makes exit
                // finish with no transition, and schedules the enter animation.
                override fun onFinalImageSet(
                    id: String?,
                    info: ImageInfo?,
                    animatable: Animatable?
                ) {
                    pullBackHelper = PullBackHelper.fromIntent(
                        intent, findViewById<PhotoDraweeView>(R.id.image_cover_pdv)
                    )
                    if (info != null) {
                        pullBackHelper!!.setAspectRatio(info.width.toFloat() / info.height)
                    }
                    findViewById<PhotoDraweeView>(R.id.image_cover_pdv).setImageSize(info!!.width, info.height)
                    pullBackHelper!!.setClipRectHandler(findViewById<PhotoDraweeView>(R.id.image_cover_pdv))
                    pullBackHelper!!.setExitAction(Runnable {
                        finish()
                        overridePendingTransition(0, 0)
                    })
                    pullBackHelper!!.scheduleEnterAnimation()
                }
            })
            .bind()
    }

    /**
     * Sets the proxy URL as source, scales to fit, disables looping and prepares asynchronously;
     * an IOException is only logged, leaving the progress bar visible and isReady false.
     */
    private fun preparePlayback(path: String) {
        try {
            findViewById<SurfaceView>(R.id.video_play_surfaceview).visibility = View.VISIBLE
            val url = videoCache.getProxyUrl(path)
            mMediaPlayer.setDataSource(url)
            mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
            mMediaPlayer.isLooping = false
            mMediaPlayer.prepareAsync()
            // Marks the player ready, plays only if resumed, starts the 500 ms UI refresh, hides
            // the spinner, then 300 ms later animates the cover out and removes it.
            mMediaPlayer.setOnPreparedListener {
                isReady = true
                if (isActivityResumed) startPlayback()
                progressHandler.sendEmptyMessage(updateUiMessage) // 开启UI更新进程
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                // 隐藏遮罩
                findViewById<PhotoDraweeView>(R.id.image_cover_pdv).postDelayed(object:Runnable{
                    override fun run() {
                        ViewAnimator.animateOut(findViewById<PhotoDraweeView>(R.id.image_cover_pdv), object:ViewAnimator.AnimationEndListener{
                            override fun animEnd() {
                                findViewById<PhotoDraweeView>(R.id.image_cover_pdv).visibility = View.GONE
                            }
                        })
                    }
                },300)
            }
            // On completion the state becomes 3; if the overlay is hidden, a simulated tap shows
            // it with an unselected button so the user can replay.
            mMediaPlayer.setOnCompletionListener {
                if (isReady) {
                    setState(3)
                    if (findViewById<FrameLayout>(R.id.flt_control).visibility == View.GONE) {
                        findViewById<RelativeLayout>(R.id.rlt_touch_view).performClick()
                    }
                }
            }
            // Stops the UI refresh and returns the player to idle; returning true marks the error
            // handled, so the completion listener is not called.
            mMediaPlayer.setOnErrorListener { mp, _, _ ->
                progressHandler.removeMessages(updateUiMessage)
                mp.reset()
                true
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The only place playerState changes, so the icon always follows the state.
     */
    private fun setState(state: Int) {
        playerState = state
        findViewById<ImageView>(R.id.iv_control).isSelected =
            playerState == 1
    }

    private fun startPlayback() {
        if (!mMediaPlayer.isPlaying) {
            mMediaPlayer.start()
            setState(1)
        }
    }

    /**
     * Called only from onDestroy.
     */
    private fun stopPlayback() {
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.stop()
            setState(3)
        }
    }

    private fun pausePlayback() {
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.pause()
            setState(2)
        }
    }

    private fun seekTo(time: Int) {
        mMediaPlayer.seekTo(time)
    }

    /*
     * 更新时间
     */
    private fun updateTime(view: TextView, millisecond: Int) {
        // Example: 3725000 ms is 3725 s, giving hh 1, mm 2, ss 5, shown as "01:02:05"; 65000 ms
        // has hh 0 and shows "01:05".
        val second = millisecond / 1000
        val hh = second / 3600
        val mm = second % 3600 / 60
        val ss = second % 60
        var str: String? = null
        if (hh != 0) {
            str = String.format("%02d:%02d:%02d", hh, mm, ss)
        } else {
            str = String.format("%02d:%02d", mm, ss)
        }
        view.text = str
    }

    /**
     * 将视频尺寸调整为宽撑满屏幕，高根据比例自适应
     */
    private fun changeVideoSize() {
        // Width fills the screen and height keeps the video's ratio: a 1280 by 720 video on a 1080
        // px wide screen gives 0.5625 and a height of 607 px.
        val videoWidth = mMediaPlayer.videoWidth
        val videoHeight = mMediaPlayer.videoHeight
        //根据视频的属性调整画布的大小
        val width = resources.displayMetrics.widthPixels
        val videoProportion = videoHeight.toFloat() / videoWidth.toFloat()
        var layoutParams = findViewById<SurfaceView>(R.id.video_play_surfaceview).layoutParams
        layoutParams.width = width
        layoutParams.height = (width * videoProportion).toInt()
        findViewById<SurfaceView>(R.id.video_play_surfaceview).layoutParams = layoutParams
    }

    /**
     * Messages are removed first so the handler cannot read the player after release.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressHandler.removeMessages(updateUiMessage)
        // The player is released whenever it was created; stopPlayback acts
        // only if it is still playing.
        if (::mMediaPlayer.isInitialized) {
            mMediaPlayer?.let {
                stopPlayback()
                it.release()
            }
        }
    }

    /**
     * Before preparation there is nothing to pause; the prepared listener checks isActivityResumed
     * instead.
     */
    override fun onPause() {
        super.onPause()
        isActivityResumed = false
        if (isReady) {
            pausePlayback()
        }
    }

    /**
     * Resumes playback only if the player is already prepared; otherwise the prepared listener
     * starts it.
     */
    override fun onResume() {
        super.onResume()
        isActivityResumed = true
        if (isReady) {
            startPlayback()
        }
    }

    companion object {
        private const val TAG = "VideoPlayerActivity"

        /**
         * Animation info is stored only when a source view is given, and the activity opens with
         * no system transition so the pull-back helper can animate the cover itself.
         */
        fun start(activity: Activity, coverPath: String, videoUrl: String, view: View?) {
            val intent = Intent(activity, VideoPlayerActivity::class.java)
            intent.putExtra("image_path", coverPath)
            intent.putExtra("file_path", videoUrl)
            if (view != null) {
                PullBackHelper.putAnimInfo(intent, view)
            }
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }
    }
}
