/*
 * A RelativeLayout panel that records a clip of at most COUNT_DOWN_THRESHOLD seconds, then lets
 * the user play it back, re-record or confirm it. curStatus moves from INIT to RECORDING to
 * COMPLETION, mostly through clicks on shoot. refreshView applies each state's layout and
 * publishes the status to statusSubject. A Poller built over remainingSeconds drives the timer,
 * RecordPresenter owns the recorder and file, and the AudioPlayer made in showRootView plays the
 * result. The layout must be inflated before any view lookup, and playback does nothing until
 * showRootView has created the player.
 */
package com.telvifen.features.world

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.telvifen.R
import com.telvifen.upload.Poller
import com.telvifen.views.CountDownView
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LogManager
import com.message.presentation.features.audio.AudioPlayer
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LTextView
import com.message.presentation.view.toast.ToastUtils

/**
 * 录音的panel
 * @property hiddenCallBack () -> Unit
 * @property isShowBackBtn Boolean
 * @property completeCallBack Function4<String, Int, Int, Int, Unit>
 * @property curStatus Int
 * @property audioCompleteObserver Function1<Int, Unit>
 * @property statusSubject EventSubject<Int>
 * @property countDownProgress Poller
 * @property remainingSeconds Int
 * @property recordTips String
 * @property recordPresenter RecordPresenter
 * @property audioPlayer AudioPlayer?
 * @property isPlaying Boolean
 */
class RecordAudioPanel private constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Shown in record_des whenever refreshView enters INIT_STATUS.
     */
    private var recordTips: String = ""

    /**
     * Used in both INIT and COMPLETION states; the back button is always hidden while recording.
     */
    private var isShowBackBtn: Boolean = false

    // 录制完毕后的回调 音频文件路径、采样率、采样Bit、音频时长
    private var completeCallBack: (String, Int, Int, Int) -> Unit = { _, _, _, _ -> }

    /**
     * All property initializers run in the primary constructor before this body, so statusSubject,
     * countDownProgress and the lazy presenter already exist. initView must come first because
     * onCreate and bindAction look up views in the inflated layout.
     */
    constructor(
        context: Context,
        recordTips: String = "点击开始录制",
        isShowBackBtn: Boolean = false,
        completeCallBack: (String, Int, Int, Int) -> Unit = { _, _, _, _ -> }
    ) : this(context, null) {
        this.recordTips = recordTips
        this.completeCallBack = completeCallBack
        this.isShowBackBtn = isShowBackBtn
        initView()
        onCreate()
        bindAction()
    }

    /**
     * Only called from the public constructor, so attrs is always null here.
     */
    private constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    // 录制完毕后的消失回调
    private var hiddenCallBack: () -> Unit = {}

    /**
     * COUNT_DOWN_THRESHOLD is the recording limit that remainingSeconds counts down from, and also
     * the CountDownView maximum.
     */
    companion object {
        //初始状态
        const val INIT_STATUS = 4098

        //录制中状态
        const val RECORDING_STATUS = 4099

        //录制完毕状态
        const val COMPLETION_STATUS = 4100

        // 倒计时秒数
        const val COUNT_DOWN_THRESHOLD = 30
    }

    // 当前状态
    var curStatus = INIT_STATUS

    /**
     * Kept as one instance so showRootView and onDestroy can unObserve the same object. When a
     * clip finishes while isPlaying is set, stopPlayAudio restores the paused icon and text.
     */
    private val audioCompleteObserver: (Int) -> Unit = {
        if (isPlaying) {
            LogManager.info("sun_audio", "audioCompleteObserve")
            stopPlayAudio()
        }

    }

    /**
     * Emits curStatus at the end of every refreshView, even when the state has not changed.
     */
    private val statusSubject = EventSubject<Int>()

    /**
     * 监听状态改变
     * @param observer Function1<Int, Unit>
     */
    fun observeStatusSubject(observer: (Int) -> Unit) {
        statusSubject.observe(observer)
    }

    /**
     * 设置录制完毕后的隐藏监听
     * @param hiddenCallBack Function0<Unit>
     */
    fun setHiddenListener(hiddenCallBack: () -> Unit) {
        this.hiddenCallBack = hiddenCallBack
    }

    /**
     * The value provider reads remainingSeconds live, so the count the observer in bindAction
     * decrements is the one the Poller reports.
     */
    private val countDownProgress =
        Poller(
            object : Poller.ValueProvider {
                override fun getValue(): Int {
                    return remainingSeconds
                }
            },
            1000
        )

    // 剩余秒数
    private var remainingSeconds = COUNT_DOWN_THRESHOLD

    /**
     * 绑定录制过程的一些动作
     */
    private fun bindAction() {
        LogManager.info("sun_audio", "bind complete")
        // One button with three roles: in COMPLETION it toggles playback, in INIT it starts
        // recording, and while recording it stops. Elapsed time is COUNT_DOWN_THRESHOLD minus
        // remainingSeconds: at remainingSeconds 28 the elapsed time is 2, so a toast is shown; at
        // 27 it is 3 and recording completes.
        findViewById<RelativeLayout>(R.id.shoot).setOnClickListener() {
            StringUtils.debounceClick(it, 300)
            if (curStatus == COMPLETION_STATUS) {
                // 如果是完成的情况，那么就是播放
                if (isPlaying) {
                    stopPlayAudio()
                } else {
                    playAudio()
                }
                return@setOnClickListener
            }
            if (!isRecording()) {
                onStartRecordAudio()
            } else {
                // 判断时长是否正常 最少3s
                if (COUNT_DOWN_THRESHOLD - remainingSeconds < 3) {
                    ToastUtils.makeText("语音录制最少3秒～", 1)
                        .show()
                } else {
                    onRecordAudioCompletion()
                }
            }

        }

        // The panel's context must implement LifecycleOwner or this cast throws. During
        // construction the view is not attached, so rootView is the panel itself and this is the
        // constructor's context.
        rootView.context.run {
            (this as LifecycleOwner)
        }.let {
            // Each tick sets the ring to remainingSeconds, shows the elapsed time, then
            // decrements. The first tick at 30 shows 00:00 and leaves 29. Recording completes when
            // the value delivered by the Poller is 0.
            countDownProgress.observe(it, Observer {
                findViewById<CountDownView>(R.id.count_down_view).setCurProgress(remainingSeconds.toFloat())
                // Zero-pads one-digit values: 7 elapsed gives "07", 12 gives "12".
                val sec =
                    if (COUNT_DOWN_THRESHOLD - remainingSeconds < 10) "0${COUNT_DOWN_THRESHOLD - remainingSeconds}" else (COUNT_DOWN_THRESHOLD - remainingSeconds).toString()
                findViewById<LTextView>(R.id.mark_recording).text = "00:$sec"
                remainingSeconds -= 1
                if (it == 0) {
                    countDownProgress.stop()
                    onRecordAudioCompletion()
                }
            })
        }
        // 点击重录
        findViewById<LTextView>(R.id.btn_rerecord).setOnClickListener {
            StringUtils.debounceClick(it, 300)
            // curStatus becomes INIT before stopPlayAudio, so stopPlayAudio skips the paused icon
            // and text. refreshView then sets the INIT visuals without being overwritten.
            DialogUtil.showConfirmDialog {
                recordPresenter.clearAudioFile()
                curStatus = INIT_STATUS
                stopPlayAudio()
                refreshView()
            }
        }
        // 点击返回按钮
        findViewById<ImageView>(R.id.iv_back_btn).setOnClickListener {
            StringUtils.debounceClick(it, 300)
            hiddenCallBack()
        }

        // 点击确认
        findViewById<LTextView>(R.id.btn_confirm).setOnClickListener {
            StringUtils.debounceClick(it, 300)
            // The state is reset and playback stopped before the result is reported. Missing
            // pieces fall back to "" for the path, -1 for the sample values and 0 for the
            // duration.
            curStatus = INIT_STATUS
            refreshView()
            stopPlayAudio()
            val resultFilePath = recordPresenter.audioFile?.absolutePath ?: ""
            val sampleRate = recordPresenter.audioRecorder?.audioCapture?.sampleRate ?: -1
            val sampleBytes = recordPresenter.audioRecorder?.audioCapture?.sampleBytes ?: -1
            completeCallBack.invoke(
                resultFilePath,
                sampleRate,
                sampleBytes,
                audioPlayer?.duration ?: 0
            )
        }

    }

    /**
     * 当音频播放暂停时，重新开始播放
     */
    fun onResume() {
        // Resumes playback only when a recorded file exists and recording has finished.
        val filePath = recordPresenter.audioFile?.absolutePath ?: ""
        // 录制文件不存在
        if (StringUtils.isEmpty(filePath)) {
            return
        }
        // 未录制完毕
        if (curStatus != COMPLETION_STATUS) {
            return
        }
        playAudio()
    }

    /**
     * 停止播放
     */
    fun stopPlayAudio() {
        // Returns early when nothing is playing, so repeated calls change nothing.
        if (!isPlaying) {
            return
        }
        audioPlayer?.pause()
        isPlaying = false
        // 动效操作
        findViewById<LottieAnimationView>(R.id.play_wave).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.play_wave).visibility = View.GONE
        // Outside COMPLETION, refreshView owns iv_shoot and record_des, so they are left alone
        // here.
        if (curStatus == COMPLETION_STATUS) {
            findViewById<ImageView>(R.id.iv_shoot).setImageResource(R.drawable.ic_play_blue)
            findViewById<LTextView>(R.id.record_des).text = "暂停"
        }
    }

    /**
     * 播放音频
     */
    fun playAudio() {
        val filePath = recordPresenter.audioFile?.absolutePath ?: ""
        // 录制文件不存在
        if (StringUtils.isEmpty(filePath)) {
            return
        }
        // 本音频正在播放
        if (isPlaying) {
            return
        }
        // Resetting before play starts the clip from the beginning rather than resuming from the
        // pause point.
        audioPlayer?.reset()
        audioPlayer?.play(filePath, false)
        isPlaying = true
        findViewById<ImageView>(R.id.iv_shoot).setImageResource(R.drawable.ic_recording_big)
        findViewById<LTextView>(R.id.record_des).text = "播放中..."
        findViewById<LottieAnimationView>(R.id.play_wave).visibility = VISIBLE
        findViewById<LottieAnimationView>(R.id.play_wave).playAnimation()
    }

    /**
     * 刷新view
     */
    private fun refreshView() {
        // Each branch sets the back button, the main icon, the countdown ring, the description and
        // the mark and completion buttons for that state.
        when (curStatus) {
            INIT_STATUS -> {
                findViewById<ImageView>(R.id.iv_back_btn).visibility =
                    if (isShowBackBtn) VISIBLE else GONE
                findViewById<ImageView>(R.id.iv_shoot).setImageResource(R.drawable.ic_audio_big)
                findViewById<CountDownView>(R.id.count_down_view).resetProgress()
                findViewById<CountDownView>(R.id.count_down_view).visibility = VISIBLE
                findViewById<LTextView>(R.id.record_des).visibility = VISIBLE
                findViewById<LTextView>(R.id.record_des).text = recordTips
                findViewById<LTextView>(R.id.mark_recording).visibility = GONE
                hideAudioCompleteBtns()
            }
            RECORDING_STATUS -> {
                findViewById<ImageView>(R.id.iv_back_btn).visibility = GONE
                findViewById<ImageView>(R.id.iv_shoot).setImageResource(
                    R.drawable.ic_recording_big
                )
                showMarkRecordingBtn()
                // 开始计时
                findViewById<CountDownView>(R.id.count_down_view).setMaxProgress(
                    COUNT_DOWN_THRESHOLD
                )
                // Reset here on entering recording, before onStartRecordAudio restarts the Poller,
                // so each take starts from the full count.
                remainingSeconds = COUNT_DOWN_THRESHOLD
                findViewById<LTextView>(R.id.record_des).visibility = GONE
            }
            COMPLETION_STATUS -> {
                findViewById<ImageView>(R.id.iv_back_btn).visibility =
                    if (isShowBackBtn) VISIBLE else GONE
                findViewById<ImageView>(R.id.iv_shoot).setImageResource(
                    R.drawable.ic_recording_big
                )
                findViewById<CountDownView>(R.id.count_down_view).resetProgress()
                // 隐藏标记按钮
                hideMarkRecordingBtn()
                showAudioCompleteBtns()
                // Runs the shoot handler with curStatus already COMPLETION; with isPlaying false
                // this starts playback, so a finished recording plays at once.
                findViewById<RelativeLayout>(R.id.shoot).performClick()
                findViewById<LTextView>(R.id.record_des).visibility = VISIBLE
                findViewById<CountDownView>(R.id.count_down_view).visibility = GONE
            }
        }
        statusSubject.onNext(curStatus)
    }

    /**
     * 隐藏标记录制按钮
     */
    fun hideMarkRecordingBtn() {
        // Returns early when already GONE. Visibility becomes GONE only in the fade-out callback,
        // so the view stays laid out while it fades.
        if (findViewById<LTextView>(R.id.mark_recording).visibility == GONE) {
            return
        }
        ViewAnimator.fadeOut(findViewById<LTextView>(R.id.mark_recording))
        {
            findViewById<LTextView>(R.id.mark_recording).visibility = GONE
        }
    }

    /**
     * 显示标记录制按钮
     */
    fun showMarkRecordingBtn() {
        // Visibility must be VISIBLE before fadeIn so the fade is seen.
        if (findViewById<LTextView>(R.id.mark_recording).visibility == VISIBLE) {
            return;
        }
        findViewById<LTextView>(R.id.mark_recording).visibility = VISIBLE
        ViewAnimator.fadeIn(findViewById<LTextView>(R.id.mark_recording))
    }

    /**
     * 显示录制完毕按钮
     */
    fun showAudioCompleteBtns() {
        // btn_rerecord's visibility stands for both completion buttons; btn_confirm is not checked
        // separately.
        if (findViewById<LTextView>(R.id.btn_rerecord).visibility == VISIBLE) {
            return;
        }
        findViewById<LTextView>(R.id.btn_rerecord).visibility = VISIBLE
        ViewAnimator.fadeIn(findViewById<LTextView>(R.id.btn_rerecord))
        findViewById<LTextView>(R.id.btn_confirm).visibility = VISIBLE
        ViewAnimator.fadeIn(findViewById<LTextView>(R.id.btn_confirm))
    }

    /**
     * 隐藏录制完毕按钮
     */
    fun hideAudioCompleteBtns() {
        // As with showing, only btn_rerecord decides whether both buttons are faded out.
        if (findViewById<LTextView>(R.id.btn_rerecord).visibility == GONE) {
            return;
        }
        ViewAnimator.fadeOut(findViewById<LTextView>(R.id.btn_rerecord)) {
            findViewById<LTextView>(R.id.btn_rerecord).visibility = GONE
        }
        ViewAnimator.fadeOut(findViewById<LTextView>(R.id.btn_confirm)) {
            findViewById<LTextView>(R.id.btn_confirm).visibility = GONE
        }

    }

    /**
     * 录制完毕
     */
    private fun onRecordAudioCompletion() {
        // The recorder and timer stop before the state changes, so the auto-play that refreshView
        // triggers begins after recording has ended.
        recordPresenter.stopRecord()
        countDownProgress.stop()
        curStatus = COMPLETION_STATUS
        refreshView()
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.panel_record_audio, this)
    }

    /**
     * Created on first access, which is onCreate during construction.
     */
    private val recordPresenterLazy: RecordPresenter by lazy {
        RecordPresenter(context)
    }

    private val recordPresenter: RecordPresenter
        get() = recordPresenterLazy

    /**
     * Null until showRootView runs; replaced with a new instance each time the root view goes from
     * hidden to visible.
     */
    private var audioPlayer: AudioPlayer? = null

    private var isPlaying = false

    /**
     * oncreate
     */
    fun onCreate() {
        // The recorder is initialised before refreshView, and before any click can call
        // startRecord.
        recordPresenter.initRecorder()
        findViewById<CountDownView>(R.id.count_down_view).setSizeAndStorke(100f, 2f)
        findViewById<CountDownView>(R.id.count_down_view).setMaxProgress(COUNT_DOWN_THRESHOLD)
        refreshView()
    }

    /**
     * 开始录制
     */
    private fun onStartRecordAudio() {
        // refreshView runs before the Poller restarts, so remainingSeconds is back at
        // COUNT_DOWN_THRESHOLD when the first tick arrives. Stopping first clears any Poller still
        // running.
        curStatus = RECORDING_STATUS
        refreshView()
        recordPresenter.startRecord()
        countDownProgress.stop()
        countDownProgress.start()
    }

    /**
     * 显示recordAudioView
     * @param isResetStatus Boolean 是否重置状态
     */
    fun show(isResetStatus: Boolean) {
        // Without a reset, the panel reappears in whatever state it was left in, for example
        // COMPLETION with the old clip.
        if (isResetStatus) {
            curStatus = INIT_STATUS
            refreshView()
        }
        showRootView()
    }

    /**
     * 显示rootView
     */
    fun showRootView() {
        // The early return keeps the player from being recreated while the panel is already
        // showing. The slide-up runs in the first pre-draw pass, when measuredHeight is known: it
        // moves from that height to 0 while alpha goes from 0 to 1 over 200 ms. The listener
        // removes itself, through a fresh observer if the captured one is no longer alive, and
        // returns true so the frame still draws.
        if (findViewById<RelativeLayout>(R.id.record_audio_root_view).visibility == VISIBLE) {
            return
        }
        findViewById<RelativeLayout>(R.id.record_audio_root_view).visibility = VISIBLE
        findViewById<RelativeLayout>(R.id.record_audio_root_view).alpha = 1f
        val rootLayout = findViewById<RelativeLayout>(R.id.record_audio_root_view)
        val vto = rootLayout.viewTreeObserver
        vto.addOnPreDrawListener(
            object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val rootView = findViewById<RelativeLayout>(R.id.record_audio_root_view)
                    AnimatorSet().apply {
                        play(
                            ObjectAnimator.ofFloat(
                                rootView,
                                "translationY",
                                rootView.measuredHeight.toFloat(),
                                0f
                            )
                        ).with(ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f))
                        duration = 200
                        // Start animation
                        start()
                    }
                    if (vto.isAlive) {
                        vto.removeOnPreDrawListener(
                            this
                        )
                    } else {
                        rootLayout.viewTreeObserver.removeOnPreDrawListener(
                            this
                        )
                    }
                    return true
                }

            })
        // The old player is detached and stopped before it is replaced, so its completion events
        // no longer reach audioCompleteObserver.
        audioPlayer?.completionEvents?.unObserve(audioCompleteObserver)
        audioPlayer?.stop()
        audioPlayer = AudioPlayer()
        audioPlayer?.completionEvents?.observe(audioCompleteObserver)
    }

    /**
     * 当前是否展示
     * @return Boolean
     */
    fun isShow(): Boolean = findViewById<RelativeLayout>(R.id.record_audio_root_view).visibility == VISIBLE

    /**
     * 取消录制
     */
    fun cancelRecording() {
        // Acts only while recording. It stops the recorder and timer and returns to INIT without
        // clearing the audio file.
        if (isRecording()) {
            stopPlayAudio()
            recordPresenter.stopRecord()
            curStatus = INIT_STATUS
            refreshView()
            countDownProgress.stop()
        }
    }

    /**
     * 隐藏rootView
     */
    fun hide(listener: () -> Unit = {}) {
        // When the panel is already GONE, the method returns before the animation, so listener is
        // never invoked. Otherwise the root slides down by its height while fading out over 200
        // ms; it becomes GONE and listener runs when the animation ends. Playback stops right
        // away, not after the animation.
        if (findViewById<RelativeLayout>(R.id.record_audio_root_view).visibility == GONE) {
            return
        }
        AnimatorSet().apply {
            play(
                ObjectAnimator.ofFloat(
                    findViewById<RelativeLayout>(R.id.record_audio_root_view),
                    "translationY",
                    0f,
                    findViewById<RelativeLayout>(R.id.record_audio_root_view).height.toFloat()
                )
            ).with(
                ObjectAnimator.ofFloat(
                    findViewById<RelativeLayout>(R.id.record_audio_root_view),
                    "alpha",
                    1f,
                    0f
                )
            )
            duration = 200
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    findViewById<RelativeLayout>(R.id.record_audio_root_view).visibility =
                        GONE
                    listener.invoke()

                }
            })
            // Start animation
            start()
        }
        stopPlayAudio()
    }

    /**
     * 当前是否是录制完毕状态
     * @return Boolean
     */
    fun isComplete(): Boolean {
        return curStatus == COMPLETION_STATUS
    }

    /**
     * 当前是否是录制状态
     * @return Boolean
     */
    fun isRecording(): Boolean {
        return curStatus == RECORDING_STATUS;
    }

    /**
     * ondestroy
     */
    fun onDestroy() {
        // Detaches and stops the player; audioPlayer keeps its reference afterwards.
        recordPresenterLazy.onDestroy()
        audioPlayer?.completionEvents?.unObserve(audioCompleteObserver)
        audioPlayer?.stop()
    }
}
