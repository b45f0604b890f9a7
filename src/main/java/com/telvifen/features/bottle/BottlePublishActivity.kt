/*
 * Previews a recorded voice clip before it is published as a bottle, next to the user's profile, a
 * Live2D model and a motion picker panel. startInit reads the extras written by start and finishes
 * at once if the audio path, tips or tid is missing; otherwise it runs initView, bindAction and
 * playAudio in that order. The isPlaying flag gates playback and keeps the play button and wave
 * animation in step with it. Publishing converts the clip to MP3 and hands it to PublishPresenter;
 * on success both audio files are deleted and this screen and BottleAudioRecordActivity are
 * finished. viewAction connects Live2DViewManager to this activity and stores the bound model id
 * in live2dViewModelId.
 */
package com.telvifen.features.bottle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.mivino.hulua.Hulua
import com.mivino.hulua.Message.HuluaMessage
import com.mivino.hulua.Message.MessageListener
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.home.helper.Live2dLayoutHelper
import com.telvifen.features.home.manager.DownResManager
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2DViewManager
import com.telvifen.features.home.manager.Live2dViewAction
import com.telvifen.features.home.motionandposter.MotionWhitePanel
import com.telvifen.hulua.HuluaManager
import com.telvifen.hulua.Live2dTextureView
import com.telvifen.model.response.LEngineResource
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.features.audio.AudioConverter
import com.message.presentation.features.audio.AudioPlayer
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FileUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.LTextView
import com.message.presentation.view.toast.ToastUtils

class BottlePublishActivity : BaseActivity() {

    /**
     * Recorded source file; it stays empty when the extra is absent, and startInit then finishes
     * before anything uses it.
     */
    private var audioPath: String = ""
    /**
     * Empty until convertToMp3 reports success in onPublishBottle.
     */
    private var audioMp3Path: String = ""
    var isPlaying = false
    /**
     * Both sampleRate and channelCount stay -1 when their extras are absent and are passed
     * unchanged to convertToMp3.
     */
    private var sampleRate = -1
    private var channelCount = -1
    private var videoDuration = 0

    private var tips: String = ""
    /**
     * -1 counts as missing in startInit, so a start call that keeps its default tid of -1 produces
     * a screen that closes immediately.
     */
    private var tid = -1
    private var iconUrl: String = ""
    private var bgUrl: String = ""

    val audioPlayer = AudioPlayer()
    /**
     * Registered in bindAction and removed in onDestroy; when a clip ends it resets the button and
     * animation through stopPlayAudio.
     */
    private var audioCompleteObserve: (Int) -> Unit = {
        stopPlayAudio()
    }

    var publishPresenter = PublishPresenter()

    override fun getLayoutId(): Int {
        return R.layout.activity_bottle_publish
    }

    override fun startInit() {
        StatusBarUtils.setupStatusBar(this);
        audioPath = intent?.getStringExtra(EXT_AUDIO_PATH) ?: ""

        tips = intent?.getStringExtra(EXT_BOTTLE_TIPS) ?: ""
        tid = intent?.getIntExtra(EXT_BOTTLE_TID, -1) ?: -1
        sampleRate = intent?.getIntExtra(EXT_SAMPLE_RATE, -1) ?: -1
        channelCount = intent?.getIntExtra(EXT_CHANNEL_COUNT, -1) ?: -1

        iconUrl = intent?.getStringExtra(EXT_ICON_URL) ?: ""
        bgUrl = intent?.getStringExtra(EXT_BG_URL) ?: ""

        // Any one of the three checks failing shows a toast and returns before views, listeners or
        // playback are set up.
        if (StringUtils.isEmpty(audioPath) || StringUtils.isEmpty(tips) || tid == -1) {
            ToastUtils.makeText("数据发生错误", 1).show()
            finish()
            return
        }
        initView()
        bindAction()
        playAudio()
    }

    fun initView() {
        // 初始化 L2dTextureView
        findViewById<Live2dTextureView>(R.id.texture).setOpaque(false)
        // viewAction is non-null here because it is only cleared in onDestroy.
        Live2DViewManager.getLive2dViewManager()
            .setupView(this.findViewById<Live2dTextureView>(R.id.texture), viewAction!!, true, false)

        FrescoImageBuilder.create().setUri(bgUrl).setView(findViewById<SimpleDraweeView>(R.id.user_avart_rlt))
            .bind()
        FrescoImageBuilder.create().setUri(iconUrl).setView(findViewById<SimpleDraweeView>(R.id.sdv_tip)).bind()
        findViewById<SimpleDraweeView>(R.id.sdv_tip).setColorFilter(Color.parseColor("#FFA96F"))
        findViewById<LBoldTextView>(R.id.user_name).text = ApiManager.userManager().userName()
        findViewById<ImageView>(R.id.user_gender).setImageResource(
            if (ApiManager.userManager().currentUser()?.isGirl == true) R.drawable.ic_sex_girl else R.drawable.ic_sex_boy
        )
        val constellationStr = ApiManager.userManager().currentUser()?.userConstellation ?: ""
        if (StringUtils.isEmpty(constellationStr)) {
            findViewById<LTextView>(R.id.user_constellation).visibility = View.GONE
        } else {
            findViewById<LTextView>(R.id.user_constellation).visibility = View.VISIBLE
            findViewById<LTextView>(R.id.user_constellation).text = constellationStr
        }

        // A missing user or age becomes -1 and hides the label; an age of 0 is still shown,
        // followed by the suffix.
        if ((ApiManager.userManager().currentUser()?.userAge ?: -1) < 0) {
            findViewById<LTextView>(R.id.user_age).visibility = View.GONE
        } else {
            findViewById<LTextView>(R.id.user_age).visibility = View.VISIBLE
            findViewById<LTextView>(R.id.user_age).text =
                "${ApiManager.userManager().currentUser()?.userAge}岁"
        }

        findViewById<TextView>(R.id.tv_voice_desc).text = tips

        findViewById<TextView>(R.id.tv_voice_desc).isSelected = true

        val layoutHelper = Live2dLayoutHelper
        // This is the first access to the lazy motionPanel, so the panel is created and attached
        // to root_view here.
        layoutHelper.attachPanel(findViewById<RelativeLayout>(R.id.root_view), motionPanel)

        motionPanel.show()
    }

    /**
     * On first start both startInit and onResume call playAudio; the second call returns early
     * because isPlaying is already true. showModel is skipped while no model id has been bound
     * (-1).
     */
    override fun onResume() {
        super.onResume()
        StatusBarUtils.setupStatusBar(this)
        Live2DViewManager.getLive2dViewManager().resumeView(findViewById<Live2dTextureView>(R.id.texture))
        if (live2dViewModelId != -1) {
            Live2DViewManager.getLive2dViewManager().showModel(live2dViewModelId, true)
        }

        playAudio()
    }


    /**
     * Returns when nothing is playing, so onPause and the completion observer can call it
     * repeatedly without touching the views.
     */
    fun stopPlayAudio() {
        if (!isPlaying) return
        audioPlayer.pause()
        isPlaying = false
        findViewById<LottieAnimationView>(R.id.sound_wave).cancelAnimation()
        findViewById<ImageView>(R.id.btn_play).setImageResource(R.drawable.ic_play)
    }

    fun playAudio() {
        if (StringUtils.isEmpty(audioPath)) return
        if (isPlaying) return

        // The player is reset and the path played again, so every play, including one after a
        // pause, starts from the beginning of the clip.
        audioPlayer.reset()
        audioPlayer.play(audioPath, false)
        isPlaying = true
        findViewById<ImageView>(R.id.btn_play).setImageResource(R.drawable.ic_stop)
        findViewById<LottieAnimationView>(R.id.sound_wave).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.sound_wave).playAnimation()
        // A panel motion is triggered each time playback starts, alongside the wave animation.
        motionPanel.playMotionWhenTouchScreen()
    }

    /**
     * Hiding the model and pausing the Live2D view goes through viewAction, which is still set
     * here.
     */
    override fun onPause() {
        super.onPause()
        Live2DViewManager.getLive2dViewManager().hideModel(viewAction!!)
        Live2DViewManager.getLive2dViewManager().pauseView()
        stopPlayAudio()
    }

    /**
     * The Hulua listener and the completion observer are removed so neither calls back into this
     * finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        HuluaManager.getInstance().removeMessageListener(huluaTouchListener)
        Live2DViewManager.getLive2dViewManager()
            .releaseView(this.findViewById<Live2dTextureView>(R.id.texture))
        audioPlayer.completionEvents.removeObserver(audioCompleteObserve)
        audioPlayer.stop()
        // Cleared last; any later viewAction!! would throw, so nothing that dereferences it may
        // run after this point.
        viewAction = null
    }

    private fun bindAction() {
        HuluaManager.getInstance().addMessageListener(huluaTouchListener)

        // Each click handler calls preventRepeatClick with 300 before acting.
        findViewById<ImageView>(R.id.ic_back).setOnClickListener { view ->
            StringUtils.preventRepeatClick(view, 300)
            // Routes through the overridden onBackPressed, so the back icon also asks for
            // confirmation.
            onBackPressed()
        }
        findViewById<LBoldTextView>(R.id.btn_publish).setOnClickListener { view ->
            StringUtils.preventRepeatClick(view, 300)
            onPublishBottle()
        }
        findViewById<ImageView>(R.id.btn_play).setOnClickListener { view ->
            StringUtils.preventRepeatClick(view, 300)
            if (isPlaying) {
                stopPlayAudio()
            } else {
                playAudio()
            }
        }
        // Added after the click handlers but before any playback, because startInit calls
        // playAudio only after bindAction.
        audioPlayer.completionEvents.addObserver(audioCompleteObserve)

        // The observer is tied to this activity as the lifecycle owner. Each success deletes both
        // files, releases and reshows the model, pauses the view, and closes this screen plus the
        // recording screen.
        publishPresenter.observePublishSucc(
            this,
            object : Observer<Int> {
                override fun onChanged(result: Int) {
                    FileUtils.deleteFile(audioPath)
                    FileUtils.deleteFile(audioMp3Path)
                    Live2DViewManager.getLive2dViewManager().releaseModel(viewAction!!)
                    Live2DViewManager.getLive2dViewManager()
                        .showModel(live2dViewModelId, true)
                    Live2DViewManager.getLive2dViewManager().pauseView()
                    finish()
                    // Closing the recording activity as well means the user does not land back on
                    // it after a successful publish.
                    ApiManager.activityManager().finishActivity(BottleAudioRecordActivity::class.java)
                }

            })
    }

    /**
     * Conversion reports through a callback: any non-zero result shows a toast and closes the
     * screen without uploading. On 0 the MP3 path is kept for cleanup, and the presenter gets the
     * selected motion, tid and the player's duration before the upload starts.
     */
    private fun onPublishBottle() {
        AudioConverter.convertToMp3(audioPath, sampleRate, channelCount) { result, mp3Path ->
            if (result != 0) {
                ToastUtils.makeText("音频文件损坏，请重新再试～", 2).show()
                finish()
                return@convertToMp3
            }
            audioMp3Path = mp3Path
            publishPresenter.initForPublishState(this, motionPanel.getSelectMotionId(), tid, audioPlayer.duration)
            publishPresenter.uploadBottle(this, audioMp3Path)
        }
    }

    /**
     * The first lambda is an empty callback. The second plays the selected motion on the bound
     * model, looking up its local resource by motionId, or by an empty string when the id is null.
     */
    private val motionPanel by lazy {
        MotionWhitePanel(
            this,
            {

            },
            { index, motion ->
                Hulua.getInstance().getPlayer().playMotion(
                    live2dViewModelId,
                    DownResManager.getInstance().findLocalResPath(motion.motionId.orEmpty()),
                    3
                )
            }
        )
    }

    /**
     * Finishes only after the user confirms in the quit dialog.
     */
    override fun onBackPressed() {
        DialogUtil.showQuitConfirm {
            finish()
        }
    }

    /**
     * Messages are ignored unless a BottlePublishActivity is the top activity. For id 11001,
     * values are popped in order: an int and a string are discarded, and the third value is the
     * touch type. A touch type of 1 triggers a panel motion, so the pop order must match the
     * message layout.
     */
    private var huluaTouchListener = object : MessageListener {
        override fun onMessage(message: HuluaMessage?) {
            if (ApiManager.activityManager().topActivity() == null
                || ApiManager.activityManager().topActivity() !is BottlePublishActivity
            ) return

            if (message != null && message.getMessageId() == 11001) {
                message.popInt32()
                message.popString()
                val touchType = message.popInt32()
                if (touchType == 1) {
                    motionPanel.playMotionWhenTouchScreen()
                }
            }
        }

        override fun onMessagesBegin() {}
        override fun onMessagesEnd() {}
    }


    /**
     * -1 until the manager calls bindViewModelId; onResume checks for it before showing the model.
     */
    private var live2dViewModelId = -1
    private var viewAction: Live2dViewAction? = object : Live2dViewAction {
        override fun isHostActive(): Boolean {
            // The check is on type only, so any BottlePublishActivity on top counts as an active
            // host.
            return if (ApiManager.activityManager().topActivity() == null || ApiManager.activityManager().topActivity() !is BottlePublishActivity) {
                false
            } else {
                true
            }
        }

        override fun requestEngineResource(resultFun: (model: LEngineResource, responData: String) -> Unit) {
            // A resource that arrives after another activity has come to the top is dropped, and
            // resultFun is not called.
            HomeManager.getInstance().requestEngineResource(HomeManager.getInstance().currentModel()) { model, responData ->
                if (ApiManager.activityManager().topActivity() == null || ApiManager.activityManager().topActivity() !is BottlePublishActivity) {

                } else {
                    resultFun(model, responData)
                }
            }
        }

        override fun viewModelId(): Int {
            return live2dViewModelId
        }

        override fun bindViewModelId(viewModelId: Int) {
            live2dViewModelId = viewModelId
        }

        override fun hostActivity(): Activity? {
            return this@BottlePublishActivity
        }

    }

    companion object {

        // 音频文件的路径
        const val EXT_AUDIO_PATH = "ext_audio_path"
        const val EXT_BOTTLE_TIPS = "ext_bottle_tips"
        const val EXT_BOTTLE_TID = "ext_bottle_tid"

        const val EXT_SAMPLE_RATE = "ext_sampleRate" // 采样率
        const val EXT_CHANNEL_COUNT = "ext_channelCount" // 声道数

        const val EXT_ICON_URL = "ext_icon_url" // tip icon url
        const val EXT_BG_URL = "ext_bg_url" // bg icon url

        /**
         * Returns with a toast instead of launching when the recorded file does not exist. All
         * arguments are written as extras under the companion keys that startInit reads back.
         */
        fun start(
            context: Context,
            audioPath: String,
            sampleRate: Int,
            channelCount: Int,
            tips: String = "哈哈哈哈哈哈",
            tid: Int = -1,
            iconUrl: String,
            bgUrl: String
        ) {
            if (!FileUtils.isFileExists(audioPath)) {
                ToastUtils.makeText("录制失败，再试一下哦～").show()
                return
            }
            val intent = Intent(context, BottlePublishActivity::class.java)
            intent.putExtra(EXT_AUDIO_PATH, audioPath)
            intent.putExtra(EXT_BOTTLE_TIPS, tips)
            intent.putExtra(EXT_BOTTLE_TID, tid)
            intent.putExtra(EXT_SAMPLE_RATE, sampleRate)
            intent.putExtra(EXT_CHANNEL_COUNT, channelCount)
            intent.putExtra(EXT_ICON_URL, iconUrl)
            intent.putExtra(EXT_BG_URL, bgUrl)
            ActivityNavigator.launchIntent(context, intent)
        }
    }
}
