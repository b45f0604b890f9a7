/*
 * Runs a chat-room stage that shows the host's animated avatar and, when someone joins the mic, a
 * second guest avatar beside it. Each avatar has a card with name, portrait, mute icon and praise
 * counter. init loads the host resource and registers a view action with Live2DViewManager. Once
 * that action receives the host model id, the room's link-mic list is read to bring in a guest.
 * After that, refreshViewRegularly snapshots and events such as onMic, offMic, userVolumeChange
 * and userDoPraise update the shared roomInfo, otherUserBean, otherUid, isOtherOnMic and the two
 * model ids, and the guest joining or leaving also runs a stage animation.
 */
package com.telvifen.features.chatroom.controller

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.mivino.hulua.Hulua
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.chat.EaseCommunityManager
import com.telvifen.features.chatroom.ChatRoomHomeActivity
import com.telvifen.features.chatroom.ChatRoomHomePresenter
import com.telvifen.features.chatroom.dialog.AudienceInfoDialog
import com.telvifen.features.home.manager.DownResManager
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2DViewManager
import com.telvifen.features.home.manager.Live2dViewAction
import com.telvifen.features.home.manager.SyncResManager
import com.telvifen.hulua.Live2dTextureView
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.telvifen.model.apimodels.LikeApiStore
import com.telvifen.model.response.LEngineResource
import com.telvifen.views.KeepTimeView
import com.telvifen.views.PraiseAnimLayout
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.LUserBean
import com.message.presentation.model.response.LUserResConfig
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LTextView
import com.message.presentation.view.toast.ToastUtils

/**
 * Bound to one Context and root view. roomType changes behaviour: 1 enables double-tap praise; 2
 * hides both praise counters, stops the audience keep-time view when the guest leaves and keeps
 * the host on its off-mic motion even while speaking.
 */
class ChatRoomOnlySelfController(
        var context: Context,
        var rootView: ViewGroup,
        var roomType: Int) : LiveTypeViewController() {

    /**
     * Callback handed to Live2DViewManager for the host view. It stays null until the host
     * resource loads, and onPause and onDestroy pass it to the manager only when it is set.
     */
    private var liveViewAction: Live2dViewAction? = null
    /**
     * Host avatar resource from SyncResManager. The view action reads it with !!, so that action
     * is only built after this is non-null.
     */
    private var userRes: LUserResConfig? = null
    /**
     * Current room snapshot, set by init and replaced by each refreshViewRegularly. Click handlers
     * and setLive2dModelId read it with !!, so init must run before them.
     */
    private var roomInfo: LChatRoomInfo? = null
    private var otherUserBean: LUserBean? = null
    /**
     * True from otherOnMicView until otherOffMicView. Both methods use it so that repeated calls
     * do not replay the stage switch or reload the guest.
     */
    private var isOtherOnMic = false
    private var isOtherAnimRepeat = false
    /**
     * Set false when a guest arrives and true once that guest's files are downloaded. The fade-in
     * callback of doSwitchOnMicAnim reads it to decide whether the guest loader still has to be
     * shown.
     */
    private var isOtherMicReady = false
    /**
     * Time of the previous ACTION_DOWN on the content area, compared with INTERVAL to detect a
     * double tap.
     */
    private var lastClickTime: Long = 0
    private val INTERVAL: Long = 300
    /**
     * Keeps playHostSpeakMotion from restarting the off-mic motion on every silent volume sample.
     * Any loud sample clears it.
     */
    private var isHostAnimRepeat = false
    private var isOtherSpeakRepeat = false
    /**
     * Host model id reported through setLive2dModelId; -1 until then. Guest display and periodic
     * guest checks wait while it is -1.
     */
    private var hostModelId = -1
    /**
     * Guest model id from createModel. It is -1 while no guest model exists and is reset to -1
     * after the off-mic animation releases the model.
     */
    private var otherModelId = -1
    /**
     * Uid of the guest on mic, or empty when there is none. Volume, mic, praise and motion events
     * are routed by comparing against it.
     */
    private var otherUid = ""

    /**
     * Start times of the silence timers in the two audio-animation methods; -1 means no silent
     * sample has been seen yet.
     */
    private var hostLastSilentTime = -1L
    private var otherLastSilentTime = -1L

    // 4098 when a guest is on mic next to the host, 4097 for the host alone
    override fun getLiveType(): Int {
        if (isOtherOnMic && otherUserBean != null) {
            return 4098
        }
        return 4097
    }

    /**
     * The host uid counts as on mic, and so does "" when there is no host uid. Any other uid
     * counts only when a guest is shown and the uid matches that guest. Elvis binds tighter than
     * !=, so the comparison is against the host uid or "".
     */
    override fun isOnMic(uid: String): Boolean {
        if (uid != roomInfo?.host?.uid ?: "") {
            if (isOtherOnMic && otherUserBean != null) {
                if (uid == otherUserBean?.uid) {
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * Praises the guest by playing the praise motion on the guest model. On the first praise the
     * counter is raised locally before the server request is sent.
     */
    private fun praiseOther() {
        LogManager.info("chatHome", "praiseOther, host model id = $hostModelId")

        // The current user cannot praise themselves when they are the guest.
        if (ApiManager.uid == otherUid) return
        // Sex 0 is looked up as "1" and other values pass through as their string, so sex 2 gives
        // "2". A missing motion gives an empty path.
        Hulua.getInstance().player.startMotion(otherModelId, DownResManager.getInstance().findLocalResPath(HomeManager.getInstance().getMotionByPraise((if (otherUserBean?.sex == 0) 1 else otherUserBean?.sex).toString())?.motionId
                ?: ""), 3)
        // The update is optimistic: liked is set and the count raised before the server answers. A
        // negative count is clamped first, so -1 becomes 0 and then 1.
        if (otherUserBean != null && otherUserBean!!.liked == 0) {
            otherUserBean!!.liked = 1
            otherUserBean!!.likeNum = if (otherUserBean!!.likeNum >= 0) otherUserBean!!.likeNum else 0
            otherUserBean!!.likeNum = otherUserBean!!.likeNum + 1
            getPraiseDrawable().setBounds(0, 0, getPraiseDrawable().minimumWidth, getPraiseDrawable().minimumHeight)
            rootView.findViewById<LTextView>(R.id.other_praise).setCompoundDrawables(null, null, getPraiseDrawable(), null)
            rootView.findViewById<LTextView>(R.id.other_praise).text = if (otherUserBean!!.likeNum < 0) 0.toString() else otherUserBean!!.likeNum.toString()

            // The reply maps uids to a status. Only a value of 1 for this guest sends the
            // community praise notice; a null reply sends nothing.
            LikeApiStore.create().doPraiseInteractInChat(roomInfo?.roomId
                    ?: "", arrayListOf(otherUid)) { task: HashMap<String, Int>? ->
                if (task?.get(otherUid) == 1) {
                    EaseCommunityManager.getInstance().praiseUser(otherUid, otherUserBean?.userName ?: "")
                }
            }
        } else {
            // When the guest is already liked, or there is no guest bean, only the repeat-praise
            // stream is fed, with the guest uid or "".
            getRepeatPraise().onNext(otherUserBean?.uid ?: "")
        }

    }

    /**
     * Host counterpart of praiseOther, drawing the counter icon on the left instead of the right.
     */
    fun praiseHost() {
        LogManager.info("chatHome", "praiseHost, host model id = $hostModelId")

        // A user who is the room's host cannot praise themselves.
        if (roomInfo != null && roomInfo!!.isMineHost) return
        Hulua.getInstance().player.startMotion(hostModelId, DownResManager.getInstance().findLocalResPath(HomeManager.getInstance().getMotionByPraise((if (roomInfo?.host != null && roomInfo?.host?.sex == 0) 1 else roomInfo?.host?.sex).toString())?.motionId
                ?: ""), 3)
        // Only a host whose liked flag is exactly 0 takes the first-praise path. Without a host,
        // the repeat branch runs with an empty uid.
        if (roomInfo?.host?.liked == 0) {
            roomInfo!!.host?.liked = 1
            // Unlike the guest path, the count is not clamped before adding: a null count gives 1,
            // and -3 gives -2, which the text line below still shows as 0.
            roomInfo!!.host?.likeNum = (roomInfo!!.host?.likeNum ?: 0) + 1
            getPraiseDrawable().setBounds(0, 0, getPraiseDrawable().minimumWidth, getPraiseDrawable().minimumHeight)
            rootView.findViewById<LTextView>(R.id.host_praise).setCompoundDrawables(getPraiseDrawable(), null, null, null)
            rootView.findViewById<LTextView>(R.id.host_praise).text = if ((roomInfo?.host?.likeNum
                            ?: 0) < 0) 0.toString() else roomInfo?.host?.likeNum.toString()

            LikeApiStore.create().doPraiseInteractInChat(roomInfo?.roomId ?: "", arrayListOf(roomInfo?.host?.uid
                    ?: "")) { task: HashMap<String, Int>? ->
                if (task?.get(roomInfo?.host?.uid ?: "") == 1) {
                    EaseCommunityManager.getInstance().praiseUser(roomInfo?.host?.uid
                            ?: "", roomInfo?.host?.userName ?: "")
                }
            }

        } else {
            getRepeatPraise().onNext(roomInfo?.host?.uid ?: "")
        }
    }

    // Host is stored with type 0, the guest on mic with type 1
    override fun getOnMicUserInfo(): HashMap<String, Pair<Int, LUserBean>> {
        // Keys are uids, and a host with a null uid is stored under "". The guest is added only
        // when its uid is set, it is on mic and its bean is present.
        val uidDataMap: HashMap<String, Pair<Int, LUserBean>> = HashMap()
        if (roomInfo != null) {
            if (roomInfo!!.host != null) {
                uidDataMap[roomInfo!!.host!!.uid ?: ""] = Pair<Int, LUserBean>(0, roomInfo!!.host!!.toUserBean())
            }
        }
        if (!StringUtils.isEmpty(otherUid) && isOtherOnMic && otherUserBean != null) {
            uidDataMap[otherUid] = Pair<Int, LUserBean>(1, otherUserBean!!)
        }
        return uidDataMap
    }

    /**
     * Builds the Live2dViewAction that Live2DViewManager calls back into for the host model.
     * Without a host resource it shows the empty avatar instead and leaves liveViewAction
     * unchanged.
     */
    private fun initLive2dViewAction() {
        if (userRes == null) {
            refreshEmptyView()
            return
        }
        liveViewAction = object : Live2dViewAction {
            override fun getLive2dModelId(): Int {
                LogManager.info("chatHome", "getLive2dModelId, host model id = $hostModelId")

                return hostModelId
            }

            // context must be an Activity for this cast to succeed.
            override fun getActivity(): Activity? {
                return context as Activity
            }

            // Valid only while the session's current activity is a ChatRoomHomeActivity. Otherwise
            // the empty host avatar is shown, unless the app is in the background.
            override fun isActivityValid(): Boolean {
                if (ApiManager.userSession.activity != null && ApiManager.userSession.activity is ChatRoomHomeActivity) {
                    return true
                }
                if (!ApiManager.userSession.isBackground) refreshEmptyView()
                return false
            }

            // Builds the engine config from the suit at currentIndex, then downloads the files it
            // needs. resultFun runs only after the download and only if the chat room activity is
            // still current; the loader is hidden at that point. Otherwise the empty avatar is
            // shown.
            override fun getEngineConfig(resultFun: (LEngineResource, String) -> Unit) {
                LogManager.info("chatHome", "getEngineConfig, host model id = $hostModelId")

                val currentSuit = userRes!!.suits?.get(userRes!!.currentIndex)
                val config = LEngineResource(userRes!!,
                        currentSuit,
                        HomeManager.getInstance().getMotionList(userRes!!.avatarId ?: ""),
                        userRes!!.faceComponents)
                DownResManager.getInstance()
                        .initDownloadForShowLive2dView(userRes!!, HomeManager.getInstance().getMotionList(userRes!!.avatarId
                                ?: ""), userRes!!.suits?.get(userRes!!.currentIndex)?.collection, userRes!!.faceComponents, false) {
                            if (ApiManager.userSession.activity is ChatRoomHomeActivity) {
                                rootView.findViewById<LottieAnimationView>(R.id.loading_anim).cancelAnimation()
                                rootView.findViewById<LottieAnimationView>(R.id.loading_anim).visibility = View.GONE
                                resultFun(config, config.toConfigString())
                            } else {
                                refreshEmptyView()
                            }
                        }
            }

            // Guest display is held back until this point because the guest slot setup and refresh
            // checks need the host id. That is why refreshOtherInfo runs here, and it needs
            // roomInfo already set.
            override fun setLive2dModelId(id: Int) {
                hostModelId = id

                LogManager.info("chatHome", "setLive2dModelId, host model id = $hostModelId")

                refreshOtherInfo(roomInfo!!)
            }
        }
    }

    /**
     * Fills the host card from a room snapshot. The mute icon is hidden when micSwitch is 1. The
     * follow button shows only for an unfollowed room the user does not host. A null or negative
     * praise count is shown as 0.
     */
    private fun refreshHostInfo(info: LChatRoomInfo) {
        LogManager.info("chatHome", "refreshHostInfo, host model id = $hostModelId")

        rootView.findViewById<RelativeLayout>(R.id.ll_host_info).visibility = View.VISIBLE
        if (info.micSwitch == 1) rootView.findViewById<ImageView>(R.id.host_audio_off).visibility = View.GONE else rootView.findViewById<ImageView>(R.id.host_audio_off).visibility = View.VISIBLE
        if (info.isFollow == 0 && !info.isMineHost) rootView.findViewById<LTextView>(R.id.follow_host).visibility = View.VISIBLE else rootView.findViewById<LTextView>(R.id.follow_host).visibility = View.GONE
        rootView.findViewById<LTextView>(R.id.host_name).text = info.host?.userName
        FrescoImageBuilder.create().setResizeOptions2(200, 200).setView(rootView.findViewById<SimpleDraweeView>(R.id.host_header)).setUri(info.host?.portrait
                ?: "").bind()
        val drawable = if (info.host?.liked == 1) getPraiseDrawable() else getUnpraiseDrawable()
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        rootView.findViewById<LTextView>(R.id.host_praise).setCompoundDrawables(drawable, null, null, null)
        rootView.findViewById<LTextView>(R.id.host_praise).text = if ((info.host?.likeNum
                        ?: -1) < 0) 0.toString() else info.host?.likeNum.toString()
    }

    /**
     * Used by periodic refreshes. It skips when a guest is already shown or the host model id is
     * still -1, because setLive2dModelId later calls refreshOtherInfo and brings the guest in from
     * there.
     */
    private fun otherOnMicViewWhenRefresh(otherInfo: LUserBean, isMicSwitch: Boolean) {
        LogManager.info("chatHome", "otherOnMicViewWhenRefresh, host model id = $hostModelId")
        if (isOtherOnMic) return
        if (hostModelId == -1) return
        otherOnMicView(otherInfo, isMicSwitch)
    }

    /**
     * Shows a guest: starts the stage switch, fills the guest card, starts loading the guest
     * avatar and then refreshes the guest's praise data from the server.
     */
    private fun otherOnMicView(otherInfo: LUserBean, isMicSwitch: Boolean) {
        if (isOtherOnMic) return

        LogManager.info("chatHome", "otherOnMicView, host model id = $hostModelId")

        // Cleared before the animation starts, so its fade-in callback shows the guest loader
        // until loadOtherAvatarProtrait sets this again.
        isOtherMicReady = false
        doSwitchOnMicAnim()
        rootView.findViewById<RelativeLayout>(R.id.ll_other_info).visibility = View.VISIBLE
        // This state must be set before loadOtherAvatarProtrait runs. Its download callback drops
        // the result unless isOtherOnMic holds and otherUid still equals the requested uid.
        isOtherOnMic = true
        otherUserBean = otherInfo
        otherUid = otherInfo?.uid ?: ""
        loadOtherAvatarProtrait(otherInfo.uid ?: "", otherInfo.sex)
        FrescoImageBuilder.create().setResizeOptions2(200, 200).setView(rootView.findViewById<SimpleDraweeView>(R.id.other_header)).setUri(otherInfo.portrait
                ?: "").bind()
        rootView.findViewById<ImageView>(R.id.other_audio_off).visibility = if (isMicSwitch) View.GONE else View.VISIBLE
        rootView.findViewById<LTextView>(R.id.other_name).text = otherInfo.userName ?: ""
        val drawable = if (otherInfo.liked == 1) getPraiseDrawable() else getUnpraiseDrawable()
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        rootView.findViewById<LTextView>(R.id.other_praise).setCompoundDrawables(null, null, drawable, null)
        rootView.findViewById<LTextView>(R.id.other_praise).text = if (otherInfo.likeNum >= 0) otherInfo.likeNum.toString() else 0.toString()

        // Server praise data overwrites the local count and liked flag, and a null result keeps
        // what is shown. When the guest is the current user, the shared audience bean gets the
        // same values.
        LikeApiStore.create().queryUserChatRoomPraiseInfo(otherInfo.uid ?: "", roomInfo?.roomId
                ?: "") {
            if (it == null) return@queryUserChatRoomPraiseInfo
            otherInfo.likeNum = it.number
            otherInfo.liked = it.liked
            if (otherInfo.uid.equals(ApiManager.uid) && ApiManager.audienceInfo.userBean != null) {
                ApiManager.audienceInfo.userBean!!.likeNum = it.number
                ApiManager.audienceInfo.userBean!!.liked = it.liked
            }
            val drawable = if (otherInfo.liked == 1) getPraiseDrawable() else getUnpraiseDrawable()
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            rootView.findViewById<LTextView>(R.id.other_praise).setCompoundDrawables(null, null, drawable, null)
            rootView.findViewById<LTextView>(R.id.other_praise).text = if (otherInfo.likeNum >= 0) otherInfo.likeNum.toString() else 0.toString()
        }
    }

    // Moves the host model to the left slot and covers the stage while the guest model loads
    private fun doSwitchOnMicAnim() {
        // A non-zero translationY means the two-model layout is already in place, so the switch
        // runs only once per guest.
        if (rootView.findViewById<Live2dTextureView>(R.id.texture).translationY != 0f) return
        LogManager.info("chatHome", "setAvatarModelSlot,set host left, id = $hostModelId; showModel false")
        // The host model is hidden and moved to slot 1 before the texture slides away. It is shown
        // again when the guest model is created.
        Live2DViewManager.getInstance().showModel(hostModelId,false)
        Hulua.getInstance().player.setModelSlot(hostModelId, 1)
        // The texture slides down over 300 ms, then is hidden and parked 300dp above its place.
        // That offset is the non-zero translationY both switch guards check.
        ViewAnimator.slideDown(rootView.findViewById<Live2dTextureView>(R.id.texture), 300) { rootView.findViewById<Live2dTextureView>(R.id.texture).visibility = View.GONE
            rootView.findViewById<Live2dTextureView>(R.id.texture).translationY = -DensityUtils.dp2px(300F).toFloat()
        }
        // All three covers start fully opaque and fade out over 400 ms. When the center one
        // finishes, the texture fades back in and the center cover slides away.
        rootView.findViewById<View>(R.id.top_cover).alpha = 1f
        rootView.findViewById<View>(R.id.top_cover).visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.bottom_cover).alpha = 1f
        rootView.findViewById<View>(R.id.bottom_cover).visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.center_cover).alpha = 1f
        rootView.findViewById<View>(R.id.center_cover).visibility = View.VISIBLE
        ViewAnimator.fadeOut(rootView.findViewById<View>(R.id.top_cover), 400)
        ViewAnimator.fadeOut(rootView.findViewById<View>(R.id.bottom_cover), 400)
        ViewAnimator.fadeOutThen(rootView.findViewById<View>(R.id.center_cover), 400) {
            rootView.findViewById<Live2dTextureView>(R.id.texture).visibility = View.VISIBLE
            rootView.findViewById<Live2dTextureView>(R.id.texture).alpha = 1f
            ViewAnimator.fadeInThen(rootView.findViewById<Live2dTextureView>(R.id.texture)) {
                // The guest loader is shown only if the guest files are not ready yet and the
                // loader is not already visible.
                if (isOtherMicReady) return@fadeInThen
                if (rootView.findViewById<LottieAnimationView>(R.id.other_loading_anim).visibility == View.VISIBLE) return@fadeInThen
                rootView.findViewById<LottieAnimationView>(R.id.other_loading_anim).visibility = View.VISIBLE
                rootView.findViewById<LottieAnimationView>(R.id.other_loading_anim).playAnimation()
            }
            ViewAnimator.slideUp(rootView.findViewById<View>(R.id.center_cover)) {
                rootView.findViewById<View>(R.id.center_cover).visibility = View.GONE
            }
        }
    }

    // Releases the guest model and brings the host back to the single slot
    private fun doSwitchOffMicAnim() {
        // A translationY of 0 means the single-model layout is already shown, so there is nothing
        // to undo.
        if (rootView.findViewById<Live2dTextureView>(R.id.texture).translationY == 0f) return
        // Any guest-failure placeholder is hidden before the switch back.
        rootView.findViewById<LinearLayout>(R.id.empty_other_avatar).visibility = View.GONE
        rootView.findViewById<Live2dTextureView>(R.id.texture).alpha = 1f
        rootView.findViewById<Live2dTextureView>(R.id.texture).visibility = View.VISIBLE
        // When the slide-up ends, the guest model is released and hidden, its id is reset to -1
        // and the host returns to slot 0. Until then otherModelId still holds the old id.
        ViewAnimator.slideUp(rootView.findViewById<Live2dTextureView>(R.id.texture)) {
            rootView.findViewById<Live2dTextureView>(R.id.texture).visibility = View.GONE
            rootView.findViewById<Live2dTextureView>(R.id.texture).translationY = 0f

            Live2DViewManager.getInstance().releaseModel(otherModelId)
            Live2DViewManager.getInstance().showModel(otherModelId,false)
            otherModelId = -1
            Hulua.getInstance().player.setModelSlot(hostModelId, 0)
        }
        // The center cover fades out over 400 ms. Then all three covers slide up and hide while
        // the texture fades in again.
        rootView.findViewById<View>(R.id.center_cover).alpha = 1f
        rootView.findViewById<View>(R.id.center_cover).visibility = View.VISIBLE
        ViewAnimator.fadeOutThen(rootView.findViewById<View>(R.id.center_cover), 400) {
            ViewAnimator.slideUp(rootView.findViewById<View>(R.id.center_cover)) {
                rootView.findViewById<View>(R.id.center_cover).visibility = View.GONE
            }
            ViewAnimator.slideUp(rootView.findViewById<View>(R.id.bottom_cover)) {
                rootView.findViewById<View>(R.id.bottom_cover).visibility = View.GONE
            }
            ViewAnimator.slideUp(rootView.findViewById<View>(R.id.top_cover)) {
                rootView.findViewById<View>(R.id.top_cover).visibility = View.GONE
            }
            rootView.findViewById<Live2dTextureView>(R.id.texture).visibility = View.VISIBLE
            rootView.findViewById<Live2dTextureView>(R.id.texture).alpha = 1f
            ViewAnimator.fadeIn(rootView.findViewById<Live2dTextureView>(R.id.texture))
        }
    }

    /**
     * Guest state is cleared before the stage animation starts, so events that arrive during the
     * animation no longer match a guest.
     */
    private fun otherOffMicView() {
        rootView.findViewById<RelativeLayout>(R.id.ll_other_info).visibility = View.GONE
        rootView.findViewById<ImageView>(R.id.other_audio_off).visibility = View.GONE
        rootView.findViewById<LottieAnimationView>(R.id.other_audio_anim).visibility = View.GONE
        isOtherOnMic = false
        otherUid = ""
        otherUserBean = null
        if (roomType == 2) rootView.findViewById<KeepTimeView>(R.id.audience_keep_time_view).stop()
        doSwitchOffMicAnim()
    }

    /**
     * Handles the local user's volume. A host drives the host card and model. A non-host drives
     * the guest card and model only when they are the guest on mic. In roomType 2 the host always
     * gets the off-mic motion.
     */
    override fun playSelfVolumeAnim(isEnable: Boolean) {
        if (roomInfo != null && roomInfo!!.isMineHost) {
            refreshHostAudioAnim(isEnable)
            playHostSpeakMotion(if (roomType == 2) false else isEnable)
        } else if (otherUid == ApiManager.uid) {
            if (isOtherOnMic) {
                refreshOtherAudioAnim(isEnable)
                playOtherSpeakMotion(isEnable)
            }
        }
    }

    /**
     * A loud sample clears isHostAnimRepeat and starts the on-mic motion every time. A silent
     * sample starts the off-mic motion only on the first silent sample after a loud one. Sex 0 is
     * mapped to "1" as in the praise lookups.
     */
    private fun playHostSpeakMotion(isEnable: Boolean) {
        if (isEnable) {
            isHostAnimRepeat = false
            Hulua.getInstance().player.startMotionDefault(hostModelId, DownResManager.getInstance().findLocalResPath(HomeManager.getInstance().getMotionByOnMic((if (roomInfo != null && roomInfo?.host != null && roomInfo?.host?.sex == 0) 1 else roomInfo?.host?.sex).toString())?.motionId
                    ?: ""))
        } else {
            if (isHostAnimRepeat) return
            isHostAnimRepeat = true
            Hulua.getInstance().player.startMotionDefault(hostModelId, DownResManager.getInstance().findLocalResPath(HomeManager.getInstance().getMotionByOffMic((if (roomInfo != null && roomInfo?.host != null && roomInfo?.host?.sex == 0) 1 else roomInfo?.host?.sex).toString())?.motionId
                    ?: ""))
        }
    }

    /**
     * Guest counterpart of playHostSpeakMotion, guarded by isOtherSpeakRepeat and run against
     * otherModelId.
     */
    private fun playOtherSpeakMotion(isEnable: Boolean) {
        if (isEnable) {
            isOtherSpeakRepeat = false
            Hulua.getInstance().player.startMotionDefault(otherModelId, DownResManager.getInstance().findLocalResPath(HomeManager.getInstance().getMotionByOnMic((if (otherUserBean != null && otherUserBean?.sex == 0) 1 else otherUserBean?.sex).toString())?.motionId
                    ?: ""))
        } else {
            if (isOtherSpeakRepeat) return
            isOtherSpeakRepeat = true
            Hulua.getInstance().player.startMotionDefault(otherModelId, DownResManager.getInstance().findLocalResPath(HomeManager.getInstance().getMotionByOffMic((if (otherUserBean != null && otherUserBean?.sex == 0) 1 else otherUserBean?.sex).toString())?.motionId
                    ?: ""))
        }
    }

    /**
     * Only the first link-mic entry is used. A present user goes to otherOnMicView, which does
     * nothing if a guest is already shown. The guest mute icon follows micSwitch even when that
     * user is null. An empty or null list takes the guest down.
     */
    private fun refreshOtherInfo(info: LChatRoomInfo) {
        LogManager.info("chatHome", "refreshOtherInfo, host model id = $hostModelId")

        val other = info.linkMic
        if (!StringUtils.isEmptyList(other)) {
            val otherBean = other!![0]
            if (otherBean.user != null) otherOnMicView(otherBean.user!!, otherBean.micSwitch == 1)
            rootView.findViewById<ImageView>(R.id.other_audio_off).visibility = if (otherBean.micSwitch == 1) View.GONE else View.VISIBLE
        } else {
            otherOffMicView()
        }
    }

    /**
     * roomInfo must be stored first, because the click handlers, the view action and later
     * callbacks read it with !!.
     */
    override fun init(roomInfo: LChatRoomInfo) {
        LogManager.info("chatHome", "init, host model id = $hostModelId")

        this.roomInfo = roomInfo
        rootView.findViewById<Live2dTextureView>(R.id.texture).setOpaque(false)
        // The guest loading area takes half the screen width, for example 540 px on a 1080 px wide
        // screen.
        rootView.findViewById<RelativeLayout>(R.id.rl_other_loading).layoutParams.width = (DensityUtils.screenWidth() / 2)
        if (roomType == 2) {
            rootView.findViewById<LTextView>(R.id.host_praise).visibility = View.GONE
            rootView.findViewById<LTextView>(R.id.other_praise).visibility = View.GONE
        }
        refreshHostInfo(roomInfo)
        setupClickListeners()
        // The host load runs last. Through the view action it leads to setLive2dModelId and from
        // there to refreshOtherInfo.
        loadHostAvatarProtrait()
    }

    /**
     * Requests the host resource keyed by context.hashCode(); a missing sex falls back to 1.
     */
    private fun loadHostAvatarProtrait() {
        LogManager.info("chatHome", "loadHostAvatarProtrait, host model id = $hostModelId")

        rootView.findViewById<LinearLayout>(R.id.empty_avatar).visibility = View.GONE
        SyncResManager.inst().getOtherUserResource(context.hashCode(), roomInfo?.host?.uid.toString(), (roomInfo?.host?.sex ?: 1)) { t, isSucc, res ->
            if (t != context.hashCode()) return@getOtherUserResource
            // On failure the empty host avatar and a toast are shown.
            if (!isSucc) {
                refreshEmptyView()
                ToastUtils.makeText("获取主播形象失败，请重新再试").show()
            } else {
                // Order matters: userRes must be set before initLive2dViewAction, whose
                // getEngineConfig reads it, and the action must exist before setupView takes it
                // with !!.
                userRes = res
                initLive2dViewAction()
                Live2DViewManager.getInstance().setupView(rootView.findViewById<Live2dTextureView>(R.id.texture), liveViewAction!!, true, false, false)
                onResume()
                // The wave greeting starts 800 ms later and plays on whatever hostModelId holds at
                // that moment.
                rootView.postDelayed({
                    LogManager.info("chatHome", "startMotion, host model id = $hostModelId")
                    Hulua.getInstance().player.startMotion(hostModelId, DownResManager.getInstance().findLocalResPath(HomeManager.getInstance().
                        getMotionByWave((if (roomInfo != null && roomInfo?.host != null && roomInfo?.host?.sex == 0) 1 else roomInfo?.host?.sex).toString())?.motionId
                            ?: ""), 3)
                }, 800)
            }
        }
    }

    private fun setupClickListeners() {
        // Double-tap praise is enabled only in roomType 1.
        if (roomType == 1) {
            rootView.findViewById<RelativeLayout>(R.id.rlt_content).setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val currentTime = System.currentTimeMillis()
                    val intervalTime = currentTime - lastClickTime
                    lastClickTime = currentTime
                    // Example: downs at 1000 ms and 1250 ms give 250 < 300, so the second down is
                    // consumed as a praise. A third down at 1500 ms also counts, because
                    // lastClickTime moves on every down. Other events return false and pass on.
                    if (intervalTime < INTERVAL) {
                        handleTouchPraise(event)
                        return@setOnTouchListener true
                    }
                }
                false
            }
        }
        // Each info card opens the audience dialog for its own uid; the guest card passes otherUid
        // as it is, possibly empty.
        rootView.findViewById<RelativeLayout>(R.id.ll_other_info).setOnClickListener {
            StringUtils.avoidRepeatClick(it, 300)
            DialogUtil.showDialog(AudienceInfoDialog(context, roomInfo!!, otherUid, roomType))
        }
        rootView.findViewById<RelativeLayout>(R.id.ll_host_info).setOnClickListener {
            StringUtils.avoidRepeatClick(it, 300)
            DialogUtil.showDialog(AudienceInfoDialog(context, roomInfo!!, roomInfo?.host?.toUserBean()?.uid
                    ?: "", roomType))
        }
        // The follow button hides at once and reappears only if the callback reports failure.
        rootView.findViewById<LTextView>(R.id.follow_host).setOnClickListener {
            StringUtils.avoidRepeatClick(it, 300)
            rootView.findViewById<LTextView>(R.id.follow_host).visibility = View.GONE
            ChatRoomHomePresenter.followHost(roomInfo?.host?.uid ?: "") {
                rootView.findViewById<LTextView>(R.id.follow_host).visibility = if (it) View.GONE else View.VISIBLE
            }
        }
        // Retry restarts the host loader and repeats the whole host load, including a new view
        // action.
        rootView.findViewById<LTextView>(R.id.retry_load_avatar).setOnClickListener {
            StringUtils.avoidRepeatClick(it, 300)
            rootView.findViewById<LottieAnimationView>(R.id.loading_anim).playAnimation()
            rootView.findViewById<LottieAnimationView>(R.id.loading_anim).visibility = View.VISIBLE
            loadHostAvatarProtrait()
        }
        rootView.findViewById<LTextView>(R.id.retry_load_other_avatar).setOnClickListener {
            StringUtils.avoidRepeatClick(it, 300)
            // Guest retry does nothing when no guest is held.
            if (StringUtils.isEmpty(otherUid) || otherUserBean == null) return@setOnClickListener
            rootView.findViewById<LottieAnimationView>(R.id.other_loading_anim).playAnimation()
            rootView.findViewById<LottieAnimationView>(R.id.other_loading_anim).visibility = View.VISIBLE
            loadOtherAvatarProtrait(otherUid, otherUserBean!!.sex)
        }
    }

    /**
     * Mic-open events hide the mute icon of the host or guest whose uid matches. A uid that
     * matches neither changes nothing.
     */
    override fun onOpenMicroFormUser(userBean: LUserBean) {
        if (roomInfo?.host?.uid.equals(userBean.uid)) rootView.findViewById<ImageView>(R.id.host_audio_off).visibility = View.GONE
        if (otherUid == userBean.uid) rootView.findViewById<ImageView>(R.id.other_audio_off).visibility = View.GONE
    }

    /**
     * Mic-close events show the mute icon for the matching host or guest.
     */
    override fun onCloseMicroFormUser(userBean: LUserBean) {
        if (roomInfo?.host?.uid.equals(userBean.uid)) rootView.findViewById<ImageView>(R.id.host_audio_off).visibility = View.VISIBLE
        if (otherUid == userBean.uid) rootView.findViewById<ImageView>(R.id.other_audio_off).visibility = View.VISIBLE
    }

    /**
     * Marks the seat full locally and on the server, then shows the guest with mic on.
     * otherOnMicView ignores the call if a guest is already shown, but the seat calls still run.
     */
    override fun onMic(userBean: LUserBean) {
        setMicSeatFull(true)
        otherOnMicView(userBean, true)
        ChatRoomApiStore.create().triggleFullMicSeatStatus(true)
    }

    override fun offMic(userBean: LUserBean) {
        // Ignored unless the uid is the current guest.
        if (userBean.uid.equals(otherUid)) {
            setMicSeatFull(false)
            otherOffMicView()
            ChatRoomApiStore.create().triggleFullMicSeatStatus(false)
        }
    }

    /**
     * Returns a clone of the guest bean taken before otherOffMicView clears it, or null when the
     * uid is not the guest.
     */
    override fun offMicByUid(uid: String): LUserBean? {
        var userBean: LUserBean? = null
        if (uid == otherUid) {
            userBean = otherUserBean?.clone()
            setMicSeatFull(false)
            otherOffMicView()
            ChatRoomApiStore.create().triggleFullMicSeatStatus(false)
        }
        return userBean
    }

    override fun playMotion(uid: String, motionId: String) {
        // The guest model is used only when a guest is on mic, the uid matches and the model
        // exists. Any other uid, including an unknown one, plays on the host model.
        if (!StringUtils.isEmpty(otherUid) && isOtherOnMic && otherUid == uid && otherModelId != -1) {
            Hulua.getInstance().player.startMotion(otherModelId, DownResManager.getInstance().findLocalResPath(motionId), 3)
        } else {
            Hulua.getInstance().player.startMotion(hostModelId, DownResManager.getInstance().findLocalResPath(motionId), 3)
        }
    }

    /**
     * Handles praise events from the room. The counter text is raised by one from the shown value
     * and the stored count is raised too. When the praise came from the current user, the liked
     * icon, a highlight animation and the praise motion are added.
     */
    override fun userDoPraise(fromUid: String, toUid: String) {
        if (roomInfo?.host?.uid.equals(toUid)) {
            rootView.findViewById<LTextView>(R.id.host_praise).text = (rootView.findViewById<LTextView>(R.id.host_praise).text
                    .toString().trim().toInt() + 1).toString()
            roomInfo?.host?.likeNum = (roomInfo?.host?.likeNum ?: 0) + 1
            if (fromUid == ApiManager.uid) {
                roomInfo?.host?.liked = 1
                getPraiseDrawable().setBounds(0, 0, getPraiseDrawable().minimumWidth, getPraiseDrawable().minimumHeight)
                rootView.findViewById<LTextView>(R.id.host_praise).setCompoundDrawables(getPraiseDrawable(), null, null, null)
                // The pre-draw listener removes itself first, so the sizing and fade run once,
                // after layout, when the counter's size is known. The lottie width becomes counter
                // width minus 90dp and its height twice the counter height minus 43dp.
                rootView.findViewById<LottieAnimationView>(R.id.two_host_praise_lottie).viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        rootView.findViewById<LottieAnimationView>(R.id.two_host_praise_lottie).viewTreeObserver.removeOnPreDrawListener(this)
                        rootView.findViewById<LottieAnimationView>(R.id.two_host_praise_lottie).layoutParams.width = rootView.findViewById<LTextView>(R.id.host_praise).width - DensityUtils.dp2px(90f)
                        rootView.findViewById<LottieAnimationView>(R.id.two_host_praise_lottie).layoutParams.height = rootView.findViewById<LTextView>(R.id.host_praise).height * 2 - DensityUtils.dp2px(43f)
                        // Fades in to 0.8 alpha over 300 ms and holds it through fillAfter. At the
                        // end the lottie is paused and faded from 0.8 to 0 over 500 ms.
                        val animation = AlphaAnimation(0.0f, 0.8f)
                        animation.fillAfter = true
                        animation.duration = 300L
                        animation.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(p0: Animation?) {
                            }

                            override fun onAnimationEnd(p0: Animation?) {
                                rootView.findViewById<LottieAnimationView>(R.id.two_host_praise_lottie).pauseAnimation()
                                val animationEnd = AlphaAnimation(0.8f, 0f)
                                animationEnd.fillAfter = true
                                animationEnd.duration = 500L
                                rootView.findViewById<LottieAnimationView>(R.id.two_host_praise_lottie).startAnimation(animationEnd)
                            }

                            override fun onAnimationStart(p0: Animation?) {
                            }
                        })
                        rootView.findViewById<LottieAnimationView>(R.id.two_host_praise_lottie).startAnimation(animation)
                        return true
                    }

                })
                Hulua.getInstance().player.startMotion(hostModelId, DownResManager.getInstance().findLocalResPath(HomeManager.getInstance().getMotionByPraise((if (roomInfo != null && roomInfo?.host != null && roomInfo?.host?.sex == 0) 1 else roomInfo?.host?.sex).toString())?.motionId
                        ?: ""), 3)
            }
        }
        // Guest counterpart of the host block. It is checked independently of the host match.
        if (otherUid == toUid) {
            rootView.findViewById<LTextView>(R.id.other_praise).text = (rootView.findViewById<LTextView>(R.id.other_praise).text
                    .toString().trim().toInt() + 1).toString()
            if (otherUserBean != null) otherUserBean!!.likeNum = (otherUserBean?.likeNum ?: 0) + 1
            if (fromUid == ApiManager.uid) {
                // The liked flag is written to the shown guest bean.
                otherUserBean?.liked = 1
                getPraiseDrawable().setBounds(0, 0, getPraiseDrawable().minimumWidth, getPraiseDrawable().minimumHeight)
                rootView.findViewById<LTextView>(R.id.other_praise).setCompoundDrawables(null, null, getPraiseDrawable(), null)
                rootView.findViewById<LottieAnimationView>(R.id.two_other_praise_lottie).viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        rootView.findViewById<LottieAnimationView>(R.id.two_other_praise_lottie).viewTreeObserver.removeOnPreDrawListener(this)
                        rootView.findViewById<LottieAnimationView>(R.id.two_other_praise_lottie).layoutParams.width = rootView.findViewById<LTextView>(R.id.other_praise).width - DensityUtils.dp2px(90f)
                        rootView.findViewById<LottieAnimationView>(R.id.two_other_praise_lottie).layoutParams.height = rootView.findViewById<LTextView>(R.id.other_praise).height * 2 - DensityUtils.dp2px(43f)
                        val animation = AlphaAnimation(0.0f, 0.8f)
                        animation.fillAfter = true
                        animation.duration = 300L
                        animation.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(p0: Animation?) {
                            }

                            override fun onAnimationEnd(p0: Animation?) {
                                rootView.findViewById<LottieAnimationView>(R.id.two_other_praise_lottie).pauseAnimation()
                                val animationEnd = AlphaAnimation(0.8f, 0f)
                                animationEnd.fillAfter = true
                                animationEnd.duration = 500L
                                rootView.findViewById<LottieAnimationView>(R.id.two_other_praise_lottie).startAnimation(animationEnd)
                            }

                            override fun onAnimationStart(p0: Animation?) {
                            }
                        })
                        rootView.findViewById<LottieAnimationView>(R.id.two_other_praise_lottie).startAnimation(animation)
                        return true
                    }

                })
                Hulua.getInstance().player.startMotion(otherModelId, DownResManager.getInstance().findLocalResPath(HomeManager.getInstance().getMotionByPraise((if (otherUserBean != null && otherUserBean?.sex == 0) 1 else otherUserBean?.sex).toString())?.motionId
                        ?: ""), 3)
            }
        }
    }

    // Hides the speaking animation after more than two seconds of silence
    private fun refreshHostAudioAnim(isEnable: Boolean) {
        // A loud sample restarts the silence timer. If the mute icon shows, the animation is
        // hidden. Otherwise the animation is started only when it is not already visible, and it
        // hides itself when it ends.
        if (isEnable) {
            hostLastSilentTime = System.currentTimeMillis()
            if (rootView.findViewById<ImageView>(R.id.host_audio_off).visibility == View.VISIBLE) {
                rootView.findViewById<LottieAnimationView>(R.id.host_audio_anim).visibility = View.GONE
                return
            }
            if (rootView.findViewById<LottieAnimationView>(R.id.host_audio_anim).visibility != View.VISIBLE) {
                rootView.findViewById<LottieAnimationView>(R.id.host_audio_anim).visibility = View.VISIBLE
                rootView.findViewById<LottieAnimationView>(R.id.host_audio_anim).cancelAnimation()
                rootView.findViewById<LottieAnimationView>(R.id.host_audio_anim).playAnimation()
                rootView.findViewById<LottieAnimationView>(R.id.host_audio_anim).addAnimatorListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        rootView.findViewById<LottieAnimationView>(R.id.host_audio_anim).visibility = View.GONE
                    }
                })
            }
        } else {

            // The first silent sample only starts the timer. Later ones hide the animation once
            // more than 2000 ms have passed and restart the timer. Example: loud at 0 ms, silent
            // at 1500 ms does nothing, silent at 2100 ms hides it.
            if (hostLastSilentTime == -1L){
                hostLastSilentTime = System.currentTimeMillis()
            }

            else{
                if (System.currentTimeMillis() - hostLastSilentTime > 2000){
                    rootView.findViewById<LottieAnimationView>(R.id.host_audio_anim).visibility = View.GONE
                    hostLastSilentTime = System.currentTimeMillis()
                }
            }
        }
    }

    override fun userVolumeChange(uid: String, volumeValue: Int) {
        // Only values above 1 count as speaking, so 0 and 1 are treated as silence.
        val isEnable = volumeValue > 1

        Log.i("alex_other_volume", "userVolumeChange, uid = $uid,value = $volumeValue, isEnable = $isEnable")

        // The host is checked first; the guest is served only while on mic. In roomType 2 the host
        // always gets the off-mic motion.
        if (roomInfo?.host?.uid.equals(uid)) {
            Log.i("alex_other_volume", "refreshHostAudioAnim")

            refreshHostAudioAnim(isEnable)
            playHostSpeakMotion(if (roomType == 2) false else isEnable)
        } else if (otherUid == uid) {
            if (isOtherOnMic) {
                refreshOtherAudioAnim(isEnable)
                playOtherSpeakMotion(isEnable)
            }
        }
    }

    /**
     * Guest counterpart of refreshHostAudioAnim, timed with otherLastSilentTime.
     */
    private fun refreshOtherAudioAnim(isEnable: Boolean) {
        if (isEnable) {
            otherLastSilentTime = System.currentTimeMillis()
            if (rootView.findViewById<ImageView>(R.id.other_audio_off).visibility == View.VISIBLE) {
                rootView.findViewById<LottieAnimationView>(R.id.other_audio_anim).visibility = View.GONE
                return
            }
            if (rootView.findViewById<LottieAnimationView>(R.id.other_audio_anim).visibility != View.VISIBLE) {
                rootView.findViewById<LottieAnimationView>(R.id.other_audio_anim).visibility = View.VISIBLE
                isOtherAnimRepeat = true
                rootView.findViewById<LottieAnimationView>(R.id.other_audio_anim).cancelAnimation()
                rootView.findViewById<LottieAnimationView>(R.id.other_audio_anim).playAnimation()
                rootView.findViewById<LottieAnimationView>(R.id.other_audio_anim).addAnimatorListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        rootView.findViewById<LottieAnimationView>(R.id.other_audio_anim).visibility = View.GONE
                    }
                })
            }
        } else {

            if (otherLastSilentTime == -1L){
                otherLastSilentTime = System.currentTimeMillis()
            }
            else{
                if (System.currentTimeMillis() - otherLastSilentTime > 2000){
                    rootView.findViewById<LottieAnimationView>(R.id.other_audio_anim).visibility = View.GONE
                    otherLastSilentTime = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * Resumes the texture and shows each model whose id is set. It is also called at the end of a
     * successful host load.
     */
    override fun onResume() {
        LogManager.info("chatHome", "onResume")
        Live2DViewManager.getInstance().resumeView(rootView.findViewById<Live2dTextureView>(R.id.texture), false)
        if (hostModelId != -1) Live2DViewManager.getInstance().showModel(hostModelId,true)
        if (otherModelId != -1) Live2DViewManager.getInstance().showModel(otherModelId,true)
    }

    /**
     * Removes the host view action, releases the guest model and releases the texture view.
     */
    override fun onDestroy() {
        if (liveViewAction != null) Live2DViewManager.getInstance().removeViewAction(liveViewAction!!)
        Live2DViewManager.getInstance().releaseModel(otherModelId)
        Live2DViewManager.getInstance().releaseView(rootView.findViewById<Live2dTextureView>(R.id.texture))
    }

    /**
     * Hides the host through its view action and the guest by id, then pauses the view.
     */
    override fun onPause() {
        if (liveViewAction != null) Live2DViewManager.getInstance().hideModel(liveViewAction!!)
        Live2DViewManager.getInstance().showModel(otherModelId,false)
        Live2DViewManager.getInstance().pauseView()
    }

    /**
     * Stops the host loader and shows the empty host avatar.
     */
    private fun refreshEmptyView() {
        rootView.findViewById<LottieAnimationView>(R.id.loading_anim).cancelAnimation()
        rootView.findViewById<LottieAnimationView>(R.id.loading_anim).visibility = View.GONE
        rootView.findViewById<LinearLayout>(R.id.empty_avatar).visibility = View.VISIBLE
    }

    private fun showEmptyOtherAvatar() {
        LogManager.info("chatHome", "refreshOtherEmptyView")

        rootView.findViewById<LinearLayout>(R.id.empty_other_avatar).visibility = View.VISIBLE
    }

    /**
     * Fetches the guest resource by uid and gender with the same token check as the host load. On
     * success it downloads the files and creates the guest model if that guest is still current.
     */
    private fun loadOtherAvatarProtrait(targetUid: String, gender: Int) {
        rootView.findViewById<LinearLayout>(R.id.empty_other_avatar).visibility = View.GONE

        LogManager.info("chatHome", "loadOtherAvatarProtrait, host model id = $hostModelId")

        SyncResManager.inst().getOtherUserResource(context.hashCode(), targetUid, gender) { t, isSucc, res ->
            if (t != context.hashCode()) return@getOtherUserResource
            LogManager.info("chatHome", "after getOtherUserResource, host model id = $hostModelId")

            // On failure the empty guest avatar and a toast are shown and the guest loader is
            // stopped.
            if (!isSucc) {
                showEmptyOtherAvatar()
                rootView.findViewById<LottieAnimationView>(R.id.other_loading_anim).cancelAnimation()
                rootView.findViewById<LottieAnimationView>(R.id.other_loading_anim).visibility = View.GONE
                ToastUtils.makeText("获取嘉宾形象失败，请重新再试").show()
            } else {
                // On success res must be non-null for this !! to pass.
                val resource = res!!
                val currentSuit = resource.suits?.get(resource.currentIndex)
                val config = LEngineResource(resource,
                        currentSuit,
                        HomeManager.getInstance().getMotionList(resource.avatarId ?: ""),
                        resource.faceComponents)
                DownResManager.getInstance().initDownloadForShowLive2dView(resource, HomeManager.getInstance().getMotionList(resource.avatarId
                        ?: ""), resource.suits?.get(resource.currentIndex)?.collection, resource.faceComponents, false) {

                    LogManager.info("chatHome", "after other initDownloadForShowLive2dView, host model id = $hostModelId")

                    // Nothing is done when this guest is no longer on mic, but a loader left by no
                    // guest is hidden.
                    if (!isOtherOnMic || otherUid != targetUid) {
                        if (!isOtherOnMic) {
                            rootView.findViewById<LottieAnimationView>(R.id.other_loading_anim).cancelAnimation()
                            rootView.findViewById<LottieAnimationView>(R.id.other_loading_anim).visibility = View.GONE
                        }
                        return@initDownloadForShowLive2dView
                    }
                    // Marks the guest ready so the fade-in callback of doSwitchOnMicAnim will not
                    // show the loader again.
                    isOtherMicReady = true
                    rootView.findViewById<LottieAnimationView>(R.id.other_loading_anim).cancelAnimation()
                    rootView.findViewById<LottieAnimationView>(R.id.other_loading_anim).visibility = View.GONE
                    // The guest model is created only while the chat room activity is current. The
                    // guest goes to slot 2, the host to slot 1, and the host is shown again after
                    // doSwitchOnMicAnim hid it.
                    if (ApiManager.userSession.activity is ChatRoomHomeActivity) {
                        otherModelId = Hulua.getInstance().player.createModel(config.toConfigString())

                        LogManager.info("chatHome", "otherCreateModel, otherModelId = $otherModelId")

                        LogManager.info("chatHome", "setAvatarModelSlot when loaded create other Model Id")

                        Hulua.getInstance().player.setModelSlot(otherModelId, 2)
                        Hulua.getInstance().player.setModelSlot(hostModelId, 1)
                        Live2DViewManager.getInstance().showModel(hostModelId,true)

                    } else {
                        showEmptyOtherAvatar()
                    }
                }
            }
        }
    }

    /**
     * Replaces roomInfo and redraws the host card. It reconciles the guest only in two cases: no
     * guest is shown but one is listed, or a guest is shown but the list is empty. A shown guest
     * while the server still lists someone is left unchanged.
     */
    override fun refreshViewRegularly(chatRoomInfo: LChatRoomInfo) {
        LogManager.info("chatHome", "refreshViewRegularly, host model id = $hostModelId")

        roomInfo = chatRoomInfo
        if (chatRoomInfo.micSwitch == 1) rootView.findViewById<ImageView>(R.id.host_audio_off).visibility = View.GONE else rootView.findViewById<ImageView>(R.id.host_audio_off).visibility = View.VISIBLE
        if (chatRoomInfo.isFollow == 0 && !chatRoomInfo.isMineHost) rootView.findViewById<LTextView>(R.id.follow_host).visibility = View.VISIBLE else rootView.findViewById<LTextView>(R.id.follow_host).visibility = View.GONE
        val drawable = if (chatRoomInfo.host?.liked == 1) getPraiseDrawable() else getUnpraiseDrawable()
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        rootView.findViewById<LTextView>(R.id.host_praise).setCompoundDrawables(drawable, null, null, null)
        rootView.findViewById<LTextView>(R.id.host_praise).text = if ((chatRoomInfo.host?.likeNum
                        ?: -1) < 0) 0.toString() else chatRoomInfo.host?.likeNum.toString()
        if (StringUtils.isEmpty(otherUid) && !isOtherOnMic) {
            if (!StringUtils.isEmptyList(chatRoomInfo.linkMic)) {
                if (chatRoomInfo.linkMic!![0].user != null) {
                    val other = chatRoomInfo.linkMic!!
                    // When the listed guest is the current user, display waits for the mic status
                    // callback, which also logs the success event. If there is no callback,
                    // nothing happens.
                    if (other[0].user?.uid.equals(ApiManager.uid)) {
                        getMicStatusCallback()?.onMicStatus {
                            ApiManager.analytics.logCoreTrackEvent("oncallSuccess", "room_id",
                                    chatRoomInfo.roomId)
                            LogManager.info("chatHome", "otherOnMicView, host model id = $hostModelId")

                            otherOnMicViewWhenRefresh(other[0].user!!, other[0].micSwitch == 1)
                        }
                    } else {
                        LogManager.info("chatHome", "otherOnMicView, host model id = $hostModelId")
                        otherOnMicViewWhenRefresh(other[0].user!!, other[0].micSwitch == 1)
                    }
                }
            }
        } else if (!StringUtils.isEmpty(otherUid) && isOtherOnMic) {
            // Removal likewise waits for offMicStatus when the current user is the guest.
            if (StringUtils.isEmptyList(chatRoomInfo.linkMic)) {
                if (otherUid == ApiManager.uid) {
                    getMicStatusCallback()?.offMicStatus {
                        ApiManager.analytics.logCoreTrackEvent("offcall", "room_id",
                                chatRoomInfo.roomId)
                        otherOffMicView()
                    }
                } else {
                    otherOffMicView()
                }
            }
        }
    }

    // Praises the host or the guest depending on which half of the screen was double-tapped
    private fun handleTouchPraise(event: MotionEvent) {
        // The heart animation plays at the touch point every time. With a guest there is a 50dp
        // dead band on each side of the center: on a 1080 px screen at 3 px per dp, touches below
        // 390 praise the host, above 690 the guest, and between them nothing. Without a guest the
        // host is praised unless the user hosts the room.
        rootView.findViewById<PraiseAnimLayout>(R.id.praise_layout).showAnim(event.x, event.y)
        if (!StringUtils.isEmpty(otherUid) && isOtherOnMic) {
            if (event.x < ((DensityUtils.screenWidth() / 2) - DensityUtils.dp2px(50f))) praiseHost()
            if (event.x > (DensityUtils.screenWidth() / 2 + DensityUtils.dp2px(50f))) praiseOther()
        } else {
            if (roomInfo != null && roomInfo?.isMineHost == true) return
            praiseHost()
        }
    }

}
