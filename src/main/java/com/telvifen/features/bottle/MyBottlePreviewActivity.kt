/*
 * Previews a bottle greeting the current user sent: it replays its recorded audio, has a Live2D
 * model perform a motion over a background image, shows the user's profile and greeting text, and
 * lets the user delete the bottle. The launcher packs extras into an Intent, then startInit reads
 * them, builds the view, wires listeners and starts playback. The isPlaying flag is shared by
 * playAudio and stopPlayAudio, which the play button, the audio completion observer and the
 * lifecycle callbacks all call. The viewAction object links this page to Live2dViewManager until
 * onDestroy clears it. Observers on the shared player and bottle store are added in bindAction and
 * removed in onDestroy.
 */
package com.telvifen.features.bottle

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.Choreographer
import android.view.View
import com.telvifen.R
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2dViewAction
import com.telvifen.features.home.manager.Live2dViewManager
import com.telvifen.model.apimodels.BottleApiStore
import com.telvifen.model.response.LEngineResource
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.features.audio.AudioPlayer
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_my_bottle_preview.*

/**
 * “我”发送的祝福的预览页面
 */
class MyBottlePreviewActivity : BaseActivity() {

    companion object {
        const val EXT_GREET_CONTENT = "ext_greet_content"
        const val EXT_BOTTLE_ID = "ext_bottle_id"
        const val EXT_AUDIO_PATH = "ext_audio_path"

        const val EXT_MOTION_ID = "ext_motion_id"

        const val EXT_BG_URL = "ext_bg_url"

        /**
         * Stores each argument under the matching key above; startInit reads them back, with -1 or
         * an empty string as the default when one is absent.
         */
        fun startFromMyBottle(
            activity: Activity,
            bottleId: Int,
            audioPath: String,
            greetContent: String = "",
            motionId: String,
            bgUrl: String
        ) {
            activity.apply {
                val i = Intent(this, MyBottlePreviewActivity::class.java)
                i.putExtra(EXT_AUDIO_PATH, audioPath)
                i.putExtra(EXT_BOTTLE_ID, bottleId)
                i.putExtra(EXT_GREET_CONTENT, greetContent)
                i.putExtra(EXT_MOTION_ID, motionId)
                i.putExtra(EXT_BG_URL, bgUrl)
                ActivityNavigator.launchIntent(this, i)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_bottle_preview
    }

    private var loadingDialog: LoadingDialog? = null

    var isPlaying = false
    private var isDelete = false
    private var bottleId = -1
    private var audioPath = ""
    private var greetContent = ""
    private var motionId = ""
    private var frameCallback: Choreographer.FrameCallback? = null
    private var bgUrl = ""
    private var frameCount = 0
    val audioPlayer = AudioPlayer()
    private val audioCompleteObserver: (Int) -> Unit = {
        //播放完毕
        stopPlayAudio()
    }
    private var removeResultObserver: ((Pair<Boolean, *>) -> Unit)? = null
    private var pendingIndex = -1
    // Callback object Live2dViewManager uses to query this page. It is set to null in onDestroy,
    // so the non-null assertions on it below are only valid before that.
    private var viewAction: Live2dViewAction? = object : Live2dViewAction {
        //判断当前view是否会显示
        override fun isPlayable(): Boolean {
            // Playable only when some activity is current, the app is in the foreground, and that
            // activity is a preview page of this class.
            if (ApiManager.getActivityManager().getCurrentActivity() == null) {
                return false
            }
            if (ApiManager.getActivityManager().isBackground()) {
                return false
            }
            val currPage = ApiManager.getActivityManager().getCurrentActivity()
            return currPage is MyBottlePreviewActivity
        }

        override fun loadEngine(resultFun: (LEngineResource, String) -> Unit) {
            HomeManager.getInstance().loadEngineResource(
                HomeManager.getInstance().getCurrentModel()
            ) { resource, path ->
                val activity = ApiManager.getActivityManager().getCurrentActivity()
                // The loaded resource is handed on only if a preview page is still in front, so a
                // load that finishes after the user navigates away is dropped.
                if (activity is MyBottlePreviewActivity) {
                    resultFun(resource, path)
                }
            }
        }


        // Index stored by the manager; onResume shows that model again when it is not -1.
        override fun getPendingIndex(): Int {
            return pendingIndex
        }

        override fun setPendingIndex(index: Int) {
            pendingIndex = index
        }

        override fun getActivity(): Activity? {
            return this@MyBottlePreviewActivity
        }
    }

    override fun startInit() {
        StatusBarUtils.setTranslucentStatus(this)
        audioPath = intent?.getStringExtra(EXT_AUDIO_PATH) ?: ""
        greetContent = intent?.getStringExtra(EXT_GREET_CONTENT) ?: ""
        bottleId = intent?.getIntExtra(EXT_BOTTLE_ID, -1) ?: -1
        motionId = intent?.getStringExtra(EXT_MOTION_ID) ?: ""
        bgUrl = intent?.getStringExtra(EXT_BG_URL) ?: ""
        // A missing audio path shows a toast and finishes the page, but finish() does not return,
        // so view setup and playback below still run for this instance.
        if (StringUtils.isEmpty(audioPath)) {
            ToastUtils.makeText("数据发生错误", 1).show()
            finish()
        }
        initView()
        bindAction()
        playAudio(audioPath)
    }

    // The isPlaying guard stops repeated calls from restarting playback; reset clears the player
    // before the path is played from the start.
    fun playAudio(path: String) {
        if (isPlaying) return
        audioPlayer.reset()
        audioPlayer.play(path, false)

        isPlaying = true
        sound_wave.playAnimation()
        btn_play.setImageResource(R.drawable.ic_stop)
    }

    // Pauses rather than stops the player; the next playAudio resets it, so playback restarts from
    // the beginning.
    fun stopPlayAudio() {
        if (!isPlaying) return
        audioPlayer.pause()
        isPlaying = false
        sound_wave.cancelAnimation()
        btn_play.setImageResource(R.drawable.ic_play)
    }

    private fun initView() {
        texture.setOpaque(false)
        Live2dViewManager.getInstance().setupView(
            texture,
            viewAction!!,
            true,
            false
        )
        initFrameCallBack()
        refreshGreetView()
        FrescoImageBuilder.create().setUri(bgUrl)
            .setView(bg_bottle_decorate)
            .setBitmapConfig(Bitmap.Config.ARGB_4444).bind()
        user_name.text = ApiManager.getUserManager().getNickname()
        // Gender value 1 gets the boy icon; any other value gets the girl icon.
        user_gender.setImageResource(if (ApiManager.getUserManager().getGender() == 1) R.drawable.ic_sex_boy else R.drawable.ic_sex_girl)
        val age = ApiManager.getUserManager().getUser()?.age ?: -1
        // A missing user or age falls back to -1, so age and constellation are hidden together for
        // any value of zero or below.
        if (age <= 0) {
            user_age.visibility = View.GONE
            user_constellation.visibility = View.GONE
        } else {
            user_age.visibility = View.VISIBLE
            user_constellation.visibility = View.VISIBLE
            user_age.text = "${age}岁"
            user_constellation.text = ApiManager.getUserManager().getUser()?.constellation
        }

        // Starts as the stop icon because startInit calls playAudio right after setup.
        btn_play.setImageResource(R.drawable.ic_stop)
        delete_my_bottle.visibility = View.VISIBLE
        visit_zone.visibility = View.GONE
    }

    private fun refreshGreetView() {
        greet.text = greetContent
        edit_line.visibility = View.GONE
        // The greeting block appears only when there is greeting text; the edit line is always
        // hidden on this preview.
        rl_greet.visibility = if (!StringUtils.isEmpty(greetContent)) View.VISIBLE else View.GONE
    }

    private fun bindAction() {
        ic_back.setOnClickListener { v ->
            StringUtils.preventDoubleClick(v, 300)
            onBackPressed()
        }
        // When the audio ends, stopPlayAudio resets the flag, the wave animation and the icon.
        audioPlayer.completionEvents.addObserver(audioCompleteObserver)
        btn_play.setOnClickListener { v ->
            StringUtils.preventDoubleClick(v, 300)
            if (isPlaying) {
                stopPlayAudio()
            } else {
                // The motion is replayed each time playback starts from the button.
                Live2dViewManager.getInstance().playMotion(viewAction!!, motionId)
                playAudio(audioPath)
            }
        }
        delete_my_bottle.setOnClickListener { v ->
            StringUtils.preventDoubleClick(v, 300)
            loadingDialog = LoadingDialog(this, "正在删除中...")
            DialogUtil.showDialog(loadingDialog)
            // Marks that this page is waiting for a delete result, because the store's result
            // stream is shared.
            isDelete = true
            BottleApiStore.create().requestRemoveMyBottle(bottleId)
        }
        // Results are ignored unless a delete started here is pending. The flag is cleared first
        // so one result is handled once. On success the bottle is also removed from the local
        // store before the page closes.
        val removeObserver: (Pair<Boolean, *>) -> Unit = {
            if (isDelete) {
                isDelete = false
                DialogUtil.dismissDialog(loadingDialog)
                if (it.first) {
                    ToastUtils.makeText("删除成功", 0).show()
                    BottleApiStore.create().removeMyBottle(bottleId)
                    onBackPressed()
                } else {
                    ToastUtils.makeText("删除失败", 2).show()
                }
            }
        }
        removeResultObserver = removeObserver
        BottleApiStore.create().removeMyBottleResult.addObserver(removeObserver)

    }

    private fun initFrameCallBack() {
        frameCallback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                // Post-increment compares the old value. Calls with frameCount 0 through 4 repost
                // the callback, and the sixth call (frameCount 5) plays the motion and stops the
                // chain.
                if (frameCount++ == 5) {
                    Live2dViewManager.getInstance().playMotion(viewAction!!, motionId)
                } else {
                    Choreographer.getInstance().postFrameCallback(this)
                }
            }
        }
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    override fun onResume() {
        super.onResume()
        Live2dViewManager.getInstance().resumeView(texture)
        // On the first resume after startInit, isPlaying is already true, so this call returns
        // without restarting the audio.
        playAudio(audioPath)
        Live2dViewManager.getInstance().playMotion(viewAction!!, motionId)
        // Shows again the model index saved through setPendingIndex, if one was set.
        if (pendingIndex != -1) {
            Live2dViewManager.getInstance().showModel(pendingIndex, true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing here means returning to the page restarts the audio from the start in onResume.
        stopPlayAudio()
        Live2dViewManager.getInstance().hideModel(viewAction!!)
        Live2dViewManager.getInstance().pauseView()
    }

    override fun onDestroy() {
        super.onDestroy()
        Live2dViewManager.getInstance().releaseView(texture)
        isPlaying = false
        audioPlayer.stop()
        // Removes the frame callback in case the page closes before the sixth frame.
        frameCallback?.apply {
            Choreographer.getInstance().removeFrameCallback(frameCallback)
        }
        viewAction = null
        audioPlayer.completionEvents.removeObserver(audioCompleteObserver)
        // The store observer exists only if bindAction ran, hence the null-safe removal.
        removeResultObserver?.let { BottleApiStore.create().removeMyBottleResult.removeObserver(it) }
    }

    // Back always just closes this page.
    override fun onBackPressed() {
        finish()
    }
}
