/*
 * Previews one bottle chosen by id: it reads the id from the intent, loads the bottle
 * asynchronously, shows the current user's profile, plays the bottle's voice clip alongside a
 * Live2D motion, and offers deletion. startInit runs initView, then bindAction, then the load,
 * whose callback fills audioPath and motionId for the play button and onResume to use later. The
 * isPlaying flag is shared by playAudio, stopPlayAudio and the completion observer, so each call
 * only acts when the state actually changes. viewAction connects the screen to the shared Live2D
 * manager and is nulled in onDestroy, which the delete-result observer checks before touching the
 * UI.
 */
package com.telvifen.features.bottle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2DViewManager
import com.telvifen.features.home.manager.Live2dViewAction
import com.telvifen.hulua.Live2dTextureView
import com.telvifen.model.apimodels.BottleApiStore
import com.telvifen.model.apimodels.LikeApiStore
import com.telvifen.model.response.LEngineResource
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.UserSession
import com.message.presentation.features.avtools.XAudioPlayer
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.LTextView
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils

/**
 * 漂流瓶预览界面
 */
class BottleNormalPreviewActivity : BaseActivity() {

    companion object {
        const val EXT_FROM = "ext_from"
        const val EXT_BOTTLE_ID = "ext_bottle_id"
        const val FROM_PRAISE = "from_praise"

        /**
         * Returns without launching for a banned user; otherwise opens the screen with the bottle
         * id and the praise source tag.
         */
        fun startFromPraise(activity: Context, bottleId: Int) {
            if (UserSession.isBanned()) {
                return
            }
            val intent = Intent(activity, BottleNormalPreviewActivity::class.java)
            intent.putExtra(EXT_BOTTLE_ID, bottleId)
            intent.putExtra(EXT_FROM, FROM_PRAISE)
            ActivityNavigator.launchIntent(activity, intent)
        }
    }

    private var removeLoading: LoadingDialog? = null
    /**
     * Holds the exact lambda registered on the store's remove result, so onDestroy can unObserve
     * that same instance.
     */
    private var removeResultObserver: ((Pair<Boolean, Int>) -> Unit)? = null
    private var from: String = ""
    private var audioPath: String = ""
    var isPlaying: Boolean = false
    /**
     * Stays -1 when no id was passed, and startInit then closes the screen.
     */
    private var bottleId: Int = -1
    val audioPlayer: XAudioPlayer = XAudioPlayer()
    private var motionId: String = ""

    /**
     * Registered in bindAction and removed in onDestroy by this same reference; on playback
     * completion it resets the flag, the animation and the icon.
     */
    private var audioCompleteObserve: (Int) -> Unit = {
        stopPlayAudio()
    }

    /**
     * Stays -1 until the manager calls setModelId, and onResume only calls showModel after that.
     */
    private var live2dViewModelId: Int = -1

    private var viewAction: Live2dViewAction? = object : Live2dViewAction {
        override fun loadModel(resultFun: (LEngineResource, String) -> Unit) {
            // The loaded engine is handed back only while the current tracked activity is of this
            // type, so a load that finishes after the user has left is dropped.
            HomeManager.live2dViewManager.loadEngine(HomeManager.live2dViewManager.engineResource) { engine, engineConfig ->
                if (UserSession.activityTracker.currentActivity is BottleNormalPreviewActivity) {
                    resultFun(engine, engineConfig)
                }
            }
        }

        override fun getModelId(): Int {
            return live2dViewModelId
        }

        override fun setModelId(id: Int) {
            live2dViewModelId = id
        }

        // Returns false when no activity is tracked or the tracked one is paused, and true only
        // for this screen while it is resumed.
        override fun isPreviewActive(): Boolean {
            if (UserSession.activityTracker.currentActivity == null) {
                return false
            }
            if (UserSession.activityTracker.isPaused) {
                return false
            }
            return UserSession.activityTracker.currentActivity is BottleNormalPreviewActivity
        }

        override fun getActivity(): Activity {
            return this@BottleNormalPreviewActivity
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bottle_preview
    }

    override fun startInit() {
        StatusBarUtils.setTranslucent(this@BottleNormalPreviewActivity)
        from = intent?.getStringExtra(EXT_FROM) ?: ""
        bottleId = intent?.getIntExtra(EXT_BOTTLE_ID, -1) ?: -1
        // A missing id shows an error and finishes before any view setup or network call.
        if (bottleId == -1) {
            ToastUtils.makeText("数据发生错误", 1).show()
            finish()
            return
        }
        initView()
        bindAction()
        // On failure it shows a toast and finishes; on success it stores the voice URL and motion
        // id, where a null bean or field becomes an empty string, sets the greeting and
        // background, and starts audio.
        BottleApiStore.create().loadBottleById(bottleId) { isSucc, bean ->
            if (!isSucc) {
                ToastUtils.makeText("数据发生错误", 1).show()
                finish()
                return@loadBottleById
            }
            audioPath = bean?.voiceUrl ?: ""
            motionId = bean?.motion?.motionId ?: ""
            val line = bean?.line ?: ""
            refreshGreetView(line)
            FrescoImageBuilder.create()
                .setUri(bean?.tips?.bgpUrl)
                .setView(findViewById<SimpleDraweeView>(R.id.bg_bottle_decorate))
                .setBitmapConfig(Bitmap.Config.ARGB_4444)
                .bind()

            playAudio(audioPath)
        }
    }

    /**
     * Does nothing for an empty path or while already playing. The player is reset before each
     * play, so playback starts from the beginning.
     */
    private fun playAudio(path: String) {
        if (StringUtils.isEmpty(path)) {
            return
        }
        if (isPlaying) {
            return
        }
        audioPlayer.reset()
        audioPlayer.play(path, false)
        isPlaying = true
        findViewById<LottieAnimationView>(R.id.sound_wave).playAnimation()
        findViewById<ImageView>(R.id.btn_play).setImageResource(R.drawable.ic_stop)
    }

    /**
     * Pauses rather than stops the player; the next playAudio calls reset before it plays again.
     */
    private fun stopPlayAudio() {
        if (!isPlaying) {
            return
        }
        audioPlayer.pause()
        isPlaying = false
        findViewById<LottieAnimationView>(R.id.sound_wave).cancelAnimation()
        findViewById<ImageView>(R.id.btn_play).setImageResource(R.drawable.ic_play)
    }

    private fun initView() {
        // Makes the texture non-opaque so the layout behind the Live2D model shows through.
        findViewById<Live2dTextureView>(R.id.texture).isOpaque = false
        Live2DViewManager.live2dViewManager.setupView(
            findViewById<Live2dTextureView>(R.id.texture),
            viewAction!!,
            true,
            false
        )
        findViewById<LBoldTextView>(R.id.user_name).text = UserSession.userInfo.nickname
        findViewById<ImageView>(R.id.user_gender).setImageResource(
            if (UserSession.userInfo.gender == 1) {
                R.drawable.ic_sex_boy
            } else {
                R.drawable.ic_sex_girl
            }
        )
        val userBean = UserSession.userInfo.userBean
        val age = userBean?.age ?: -1
        // A missing userBean yields -1, so both age and constellation are hidden; an age of 23
        // shows as "23岁".
        if (age <= 0) {
            findViewById<LTextView>(R.id.user_age).visibility = View.GONE
            findViewById<LTextView>(R.id.user_constellation).visibility = View.GONE
        } else {
            findViewById<LTextView>(R.id.user_age).visibility = View.VISIBLE
            findViewById<LTextView>(R.id.user_constellation).visibility = View.VISIBLE
            findViewById<LTextView>(R.id.user_age).text = "" + age + "岁"
            findViewById<LTextView>(R.id.user_constellation).text =
                UserSession.userInfo.userBean?.constellation
        }
        findViewById<ImageView>(R.id.btn_play).setImageResource(R.drawable.ic_stop)

        findViewById<LinearLayout>(R.id.delete_my_bottle).visibility = View.VISIBLE

    }

    /**
     * An empty greeting hides the whole greeting container instead of showing an empty box.
     */
    private fun refreshGreetView(greetContent: String) {
        findViewById<LTextView>(R.id.greet).text = greetContent
        findViewById<RelativeLayout>(R.id.rl_greet).visibility =
            if (StringUtils.isEmpty(greetContent)) View.GONE else View.VISIBLE
    }

    private fun bindAction() {
        findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            StringUtils.throttle(it, 300)
            onBackPressed()
        }

        audioPlayer.completionEvents.addObserver(audioCompleteObserve)

        findViewById<ImageView>(R.id.btn_play).setOnClickListener {
            StringUtils.throttle(it, 300)
            // Acts as a toggle: a stop press only pauses the audio, while a play press replays the
            // motion and then restarts the audio.
            if (isPlaying) {
                stopPlayAudio()
            } else {
                Live2DViewManager.live2dViewManager.playMotion(viewAction!!, motionId)
                playAudio(audioPath)
            }
        }
        findViewById<LinearLayout>(R.id.delete_my_bottle).setOnClickListener {
            StringUtils.throttle(it, 300)
            // Creates a new loading dialog on each tap; the remove-result observer hides it once
            // the store reports back.
            removeLoading =
                LoadingDialog(this@BottleNormalPreviewActivity, "正在删除中...")
            DialogUtil.show(removeLoading)
            BottleApiStore.create().requestRemoveMyBottle(bottleId)
        }

        val removeObserver: (Pair<Boolean, Int>) -> Unit = removeResult@{
            // The store result can arrive after onDestroy, when viewAction is null, so the
            // observer returns without touching views.
            if (viewAction == null) {
                return@removeResult
            }
            DialogUtil.hide(removeLoading)
            // On success it also removes the bottle from the liked list, then leaves the screen
            // through onBackPressed.
            if (it.first) {
                ToastUtils.makeText("删除成功", 0).show()
                LikeApiStore.create().removeBeLikedBottle(bottleId)
                onBackPressed()
            } else {
                ToastUtils.makeText("删除失败", 2).show()
            }
        }
        removeResultObserver = removeObserver
        BottleApiStore.create().removeMyBottleResult.observe(removeObserver)
    }

    override fun onResume() {
        super.onResume()
        Live2DViewManager.live2dViewManager.resumeView(
            findViewById<Live2dTextureView>(R.id.texture)
        )
        // On the first resume the load has usually not finished, so audioPath is empty and this
        // call does nothing; later resumes restart the paused clip from the beginning.
        playAudio(audioPath)
        Live2DViewManager.live2dViewManager.playMotion(viewAction!!, motionId)
        // Shows the model only after the manager has assigned an id through setModelId.
        if (live2dViewModelId != -1) {
            Live2DViewManager.live2dViewManager.showModel(live2dViewModelId, true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the audio, hides the model and pauses rendering, which onResume reverses.
        stopPlayAudio()
        Live2DViewManager.live2dViewManager.hideModel(viewAction!!)
        Live2DViewManager.live2dViewManager.pauseView()
    }

    override fun onDestroy() {
        super.onDestroy()
        Live2DViewManager.live2dViewManager
            .releaseView(findViewById<Live2dTextureView>(R.id.texture))
        // Clears the flag before stopping the player so a late stopPlayAudio call returns early.
        isPlaying = false
        audioPlayer.stop()
        // Nulling viewAction tells a pending remove-result callback to do nothing; both observers
        // are then unregistered.
        viewAction = null
        removeResultObserver?.let { BottleApiStore.create().removeMyBottleResult.unObserve(it) }
        audioPlayer.completionEvents.removeObserver(audioCompleteObserve)
    }

    override fun onBackPressed() {
        finish()
        // Relies on viewAction still being set, so it must run before onDestroy clears it.
        Live2DViewManager.live2dViewManager.releaseModel(viewAction!!)
    }
}
