/*
 * Implements a voice-recording panel with three states, INIT, RECORDING and COMPLETION, held in
 * curStatus: a tap on the shoot button starts recording, a second tap (after at least 3 seconds)
 * or the countdown reaching zero finishes it, and the finished take then starts playing.
 * refreshView turns each state into icons and visibility and publishes it through statusSubject.
 * RecordPresenter owns the recorder and its file, while show() creates a fresh XAudioPlayer, so
 * playback calls do nothing until show has run. Confirm hands path, sample rate, sample bytes and
 * duration to completeCallBack and fades the panel out.
 */
package com.telvifen.features.publish

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.telvifen.R
import com.telvifen.features.world.RecordPresenter
import com.telvifen.utils.ObserveProgressTask
import com.telvifen.views.CountDownView
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LogManager
import com.message.presentation.features.avtools.XAudioPlayer
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LTextView
import com.message.presentation.view.toast.ToastUtils

class PublishAudioPanel : RelativeLayout {

    companion object {
        /**
         * Number of countdown steps; countDown starts here and drops by one per tick, so elapsed
         * seconds are COUNT_DOWN_THRESHOLD minus countDown.
         */
        const val COUNT_DOWN_THRESHOLD = 60
        const val INIT = 0x1002
        const val RECORDING = 0x1003
        const val COMPLETION = 0x1004
    }

    private var audioPlayer: XAudioPlayer? = null
    /**
     * Set only by playAudio and cleared only by stopPlayAudio; both use it as a guard, so repeated
     * calls are no-ops.
     */
    private var isPlaying: Boolean = false
    private var countDown = COUNT_DOWN_THRESHOLD
    /**
     * Ticks every 1000 and reports the current countDown to the observer registered in bindAction.
     */
    private var countDownProgress = ObserveProgressTask(object : ObserveProgressTask.ValueProvider {
        override fun getValue(): Int {
            return countDown
        }
    }, 1000)
    /**
     * Every change made inside this class is followed by refreshView, which keeps the views and
     * statusSubject observers in step with it.
     */
    var curStatus: Int = INIT
    /**
     * Receives the file path, sample rate, sample bytes and playback duration when the user
     * confirms.
     */
    private var completeCallBack: (String, Int, Int, Int) -> Unit = { _, _, _, _ -> }
    private var hiddCallBack: () -> Unit = {}

    private val recordPresenter: RecordPresenter by lazy {
        RecordPresenter(context)
    }

    /**
     * Registered on the player's completion events in show(); when a take finishes playing it
     * restores the play icon through stopPlayAudio.
     */
    private var audioCompleteObserve: (Int) -> Unit = {
        if (isPlaying) {
            LogManager.info("dev_audio", "audioCompleteObserve")
            stopPlayAudio()
        }
    }
    private val statusSubject = EventSubject<Int>()

    /**
     * Order matters: initView inflates the layout that onCreate and bindAction look up with
     * findViewById.
     */
    constructor(context: Context, completeCallBack: (String, Int, Int, Int) -> Unit = { _, _, _, _ -> }) : this(context, null) {
        this.completeCallBack = completeCallBack
        this.initView()
        onCreate()
        bindAction()
    }

    private constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    private constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun onPause() {
        // The take is kept: it is shown (COMPLETION) or was handed on by confirm. Back, re-record,
        // a new take and onDestroy delete it.
    }

    fun observeStatusSubject(observer: (Int) -> Unit) {
        statusSubject.observe(observer)
    }

    fun setHiddenListener(hiddenCallBack: () -> Unit) {
        this.hiddCallBack = hiddenCallBack
    }

    private fun bindAction() {
        LogManager.info("dev_audio", "bind complete")
        // An empty listener makes the root clickable, so taps on the panel are consumed instead of
        // reaching views beneath it.
        findViewById<RelativeLayout>(R.id.publish_audio_root_view).setOnClickListener { }
        // Plays or pauses a finished recording, otherwise starts or finishes recording.
        findViewById<RelativeLayout>(R.id.shoot).setOnClickListener { v ->
            StringUtils.animatePress(v, 300)
            if (curStatus == COMPLETION) {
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
                // Elapsed time is COUNT_DOWN_THRESHOLD minus countDown; e.g. countDown 58 gives 2
                // seconds, so the tap only shows a toast and recording continues.
                if (COUNT_DOWN_THRESHOLD - countDown < 3) {
                    ToastUtils.makeText("语音录制最少3秒～", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
                onRecordAudioCompletion()
            }
        }

        // Updates the countdown display on each tick and finishes recording when it reaches zero.
        countDownProgress.observe(rootView.context as LifecycleOwner, Observer {
            findViewById<CountDownView>(R.id.count_down_view).setCurProgress(countDown.toFloat())
            // Elapsed seconds under 10 get a leading zero: countDown 55 gives "05" and the label
            // "00:05", countDown 45 gives "15".
            val countDownStr = ((COUNT_DOWN_THRESHOLD - countDown).takeIf { it >= 10} ?: "0${COUNT_DOWN_THRESHOLD - countDown}").toString()
            findViewById<LTextView>(R.id.mark_recording).setText("00:$countDownStr")
            // Decremented after drawing, so the first tick shows the full COUNT_DOWN_THRESHOLD and
            // "00:00".
            countDown--
            if (it == 0) {
                countDownProgress.stop()
                onRecordAudioCompletion()
            }
        })

        findViewById<View>(R.id.mack).setOnClickListener { v ->
            StringUtils.animatePress(v, 300)
            onBackPressed()
        }

        findViewById<LTextView>(R.id.btn_rerecord).setOnClickListener { v ->
            StringUtils.animatePress(v, 300)
            // Only after the user confirms is the take deleted and the panel returned to INIT.
            DialogUtil.showConfirmDialog {
                recordPresenter.clearAudioFile()
                curStatus = INIT
                // Runs after curStatus becomes INIT, so the COMPLETION-only play icon and text in
                // stopPlayAudio are skipped.
                stopPlayAudio()
                refreshView()
            }
        }

        findViewById<LTextView>(R.id.btn_confirm).setOnClickListener { v ->
            StringUtils.animatePress(v, 300)
            // Returning to INIT does not clear the audio file, so audioFile below still yields
            // the recorded path. Missing values fall back to "", -1, -1 and 0.
            curStatus = INIT
            refreshView()
            // Playback is paused before getDuration is read, and the player is kept, so the
            // duration still comes from the loaded take.
            stopPlayAudio()
            completeCallBack.invoke(recordPresenter.audioFile?.absolutePath ?: "",
                    recordPresenter.audioRecorder?.audioCapture?.sampleRate ?: -1,
                    recordPresenter.audioRecorder?.audioCapture?.sampleBytes ?: -1,
                    audioPlayer?.getDuration() ?: 0)
            this.hide()
        }

    }

    /**
     * Back is refused while recording; with a take or other non-INIT state it asks first,
     * otherwise it clears any file and hides at once.
     */
    fun onBackPressed() {
        if (isRecording()) {
            ToastUtils.makeText("正在录音中～").show()
            return
        }
        if (curStatus != INIT) {
            DialogUtil.showConfirmDialog {
                recordPresenter.clearAudioFile()
                curStatus = INIT
                stopPlayAudio()
                refreshView()
                this.hide()
            }
        } else {
            recordPresenter.clearAudioFile()
            stopPlayAudio()
            this.hide()
        }
    }

    /**
     * Resumes playback only when a take exists and the panel is showing it (COMPLETION).
     */
    fun onResume() {
        val file = recordPresenter.audioFile?.absolutePath ?: ""
        if (StringUtils.isEmpty(file)) return
        if (curStatus != COMPLETION) return
        playAudio()
    }

    fun stopPlayAudio() {
        if (!isPlaying) {
            return
        }
        // Pauses rather than stops; playAudio calls reset before playing again.
        audioPlayer?.pause()
        isPlaying = false
        findViewById<LottieAnimationView>(R.id.play_wave).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.play_wave).visibility = View.GONE
        if (curStatus == COMPLETION) {
            findViewById<ImageView>(R.id.iv_shoot).setImageResource(R.drawable.ic_play_blue)
            // Outside COMPLETION the icon is left to refreshView.
            findViewById<LTextView>(R.id.record_des).setText("暂停")
        }
    }

    fun playAudio() {
        val file = recordPresenter.audioFile?.absolutePath ?: ""
        if (StringUtils.isEmpty(file)) return
        if (isPlaying) {
            return
        }
        // Reset first so the same take can be replayed from the start after a pause or completion.
        audioPlayer?.reset()
        audioPlayer?.play(recordPresenter.audioFile?.absolutePath ?: "", false)
        isPlaying = true
        findViewById<ImageView>(R.id.iv_shoot).setImageResource(R.drawable.ic_recording_big)
        findViewById<LTextView>(R.id.record_des).setText("播放中...")
        findViewById<LottieAnimationView>(R.id.play_wave).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.play_wave).playAnimation()
    }

    private fun refreshView() {
        when(curStatus) {
            INIT-> {
                findViewById<ImageView>(R.id.iv_shoot).setImageResource(R.drawable.ic_audio_big)
                findViewById<CountDownView>(R.id.count_down_view).resetProgress()
                findViewById<CountDownView>(R.id.count_down_view).visibility = View.VISIBLE
                findViewById<LTextView>(R.id.record_des).visibility = View.VISIBLE
                findViewById<LTextView>(R.id.record_des).setText("点击开始录制")
                findViewById<LTextView>(R.id.mark_recording).visibility = View.GONE
                hideAudioCompleteBtns()
            }
            RECORDING-> {
                findViewById<ImageView>(R.id.iv_shoot).setImageResource(R.drawable.ic_recording_big)
                showMarkRecordingBtn()
                findViewById<CountDownView>(R.id.count_down_view).setMaxProgress(COUNT_DOWN_THRESHOLD)
                // Resetting countDown here means onStartRecordAudio's refreshView call must come
                // before the ticker starts.
                countDown = COUNT_DOWN_THRESHOLD
                findViewById<LTextView>(R.id.record_des).visibility = View.GONE
            }
            COMPLETION-> {
                findViewById<ImageView>(R.id.iv_shoot).setImageResource(R.drawable.ic_recording_big)
                findViewById<CountDownView>(R.id.count_down_view).resetProgress()
                hideMarkRecordingBtn()
                showAudioCompleteBtns()
                // Simulates a tap while curStatus is already COMPLETION, which takes the playback
                // branch of the shoot listener and starts playing the new take.
                findViewById<RelativeLayout>(R.id.shoot).performClick()
                findViewById<LTextView>(R.id.record_des).visibility = View.VISIBLE
                findViewById<CountDownView>(R.id.count_down_view).visibility = View.GONE
            }
        }
        // Observers get the new state after the views have been updated.
        statusSubject.onNext(curStatus)
    }

    fun hideMarkRecordingBtn() {
        // Guards against restarting the animation; GONE is only set when the hide animation ends.
        if(findViewById<LTextView>(R.id.mark_recording).visibility == View.GONE) {
            return
        }
        ViewAnimator.hideWithAnimation(findViewById<LTextView>(R.id.mark_recording), object : ViewAnimator.AnimationEndListener {
            override fun animEnd() {
                findViewById<LTextView>(R.id.mark_recording).visibility = View.GONE
            }
        })
    }

    fun showMarkRecordingBtn() {
        if(findViewById<LTextView>(R.id.mark_recording).visibility == View.VISIBLE) {
            return
        }
        findViewById<LTextView>(R.id.mark_recording).visibility = View.VISIBLE
        ViewAnimator.showWithAnimation(findViewById<LTextView>(R.id.mark_recording))
    }

    fun showAudioCompleteBtns() {
        // Both buttons are shown and hidden together, so the rerecord button's visibility stands
        // for the pair.
        if(findViewById<LTextView>(R.id.btn_rerecord).visibility == View.VISIBLE) {
            return
        }
        findViewById<LTextView>(R.id.btn_rerecord).visibility = View.VISIBLE
        ViewAnimator.showWithAnimation(findViewById<LTextView>(R.id.btn_rerecord))
        findViewById<LTextView>(R.id.btn_confirm).visibility = View.VISIBLE
        ViewAnimator.showWithAnimation(findViewById<LTextView>(R.id.btn_confirm))
    }

    fun hideAudioCompleteBtns() {
        if(findViewById<LTextView>(R.id.btn_rerecord).visibility == View.GONE) {
            return
        }
        ViewAnimator.hideWithAnimation(findViewById<LTextView>(R.id.btn_rerecord), object : ViewAnimator.AnimationEndListener {
            override fun animEnd() {
                findViewById<LTextView>(R.id.btn_rerecord).visibility = View.GONE
            }
        })
        ViewAnimator.hideWithAnimation(findViewById<LTextView>(R.id.btn_confirm), object : ViewAnimator.AnimationEndListener {
            override fun animEnd() {
                findViewById<LTextView>(R.id.btn_confirm).visibility = View.GONE
            }
        })
    }

    /**
     * Public entry for finishing a recording from outside the panel.
     */
    fun stopRecording() = onRecordAudioCompletion()

    private fun onRecordAudioCompletion() {
        // Stops the recorder and ticker before switching state, because refreshView for COMPLETION
        // starts playback of the file.
        recordPresenter.stopRecord()
        countDownProgress.stop()
        curStatus = COMPLETION
        refreshView()
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.panel_publish_audio, this as ViewGroup);
    }

    fun onCreate() {
        // Prepares the recorder once; refreshView then draws the INIT state.
        recordPresenter.initRecorder()
        findViewById<CountDownView>(R.id.count_down_view).setSizeAndStorke(100f, 2f)
        findViewById<CountDownView>(R.id.count_down_view).setMaxProgress(COUNT_DOWN_THRESHOLD)
        refreshView()
    }

    private fun onStartRecordAudio() {
        curStatus = RECORDING
        refreshView()
        recordPresenter.startRecord()
        // Stop before start restarts any ticker still running, so ticks are not doubled.
        countDownProgress.stop()
        countDownProgress.start()
    }

    /**
     * Returning to INIT here does not delete the recorded file.
     */
    fun show(isResetStatus: Boolean) {
        if (isResetStatus) {
            curStatus = INIT
            refreshView()
        }
        show()
    }

    fun show() {
        // Already visible means the player is not replaced and the state is left as is.
        if (findViewById<RelativeLayout>(R.id.publish_audio_root_view).visibility == View.VISIBLE) {
            return
        }
        (findViewById<RelativeLayout>(R.id.publish_audio_root_view)).visibility = View.VISIBLE
        (findViewById<RelativeLayout>(R.id.publish_audio_root_view)).alpha = 1.0f

        // One-shot listener: it removes itself on the first pre-draw and lets the frame draw; it
        // cancels drawing only if the root view cannot be found.
        findViewById<RelativeLayout>(R.id.publish_audio_root_view).getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                val v = findViewById<RelativeLayout>(R.id.publish_audio_root_view)
                if (v != null) {
                    v.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
                return false;
            }
        })
        // The observer is moved from the old player to a new one, so the previous player's
        // completion events no longer reach this panel.
        audioPlayer?.completionEvents?.unObserve(audioCompleteObserve)
        audioPlayer?.stop()
        audioPlayer = XAudioPlayer()
        audioPlayer?.completionEvents?.observe(audioCompleteObserve)
    }

    fun isShow(): Boolean {

        return findViewById<RelativeLayout>(R.id.publish_audio_root_view).visibility == View.VISIBLE
    }

    /**
     * Acts only while recording; in INIT or COMPLETION it changes nothing.
     */
    fun reset() {
        if (isRecording()) {
            recordPresenter.stopRecord()
            stopPlayAudio()
            curStatus = INIT
            refreshView()
            countDownProgress.stop()
        }
    }

    /**
     * The listener runs after the 200 fade ends and not at all if the panel is already gone;
     * playback stops immediately, not after the fade.
     */
    fun hide(listener: () -> Unit = {}) {
        if ((findViewById<RelativeLayout>(R.id.publish_audio_root_view)).visibility == View.GONE) {
            return
        }
        var animatorSet = AnimatorSet()
        animatorSet.play(ObjectAnimator.ofFloat((findViewById<RelativeLayout>(R.id.publish_audio_root_view)), "alpha", 1f, 0f))
        animatorSet.setDuration(200)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                (findViewById<RelativeLayout>(R.id.publish_audio_root_view)).visibility = View.GONE
                listener.invoke()
            }
        })
        animatorSet.start()
        stopPlayAudio()
    }

    fun isComplete(): Boolean {
        return curStatus == COMPLETION
    }

    fun isRecording(): Boolean {
        return curStatus == RECORDING
    }

    /**
     * Detaching the observer before stopping keeps a late completion event from touching this
     * panel's views.
     */
    fun onDestroy() {
        recordPresenter.onDestroy()
        audioPlayer?.completionEvents?.unObserve(audioCompleteObserve)
        audioPlayer?.stop()
    }
}
