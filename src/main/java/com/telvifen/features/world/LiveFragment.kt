/*
 * Runs a vertically snapping feed of live chat rooms. Each snap selects the item's holder and
 * queues a delayed audio join for that room. Near the end of the list it asks for the next page.
 * For anchor items it also loads an animated Live2D avatar into the item's texture container. Two
 * flags coordinate the two loads: isAvatarModelReady is set when the queued audio message runs,
 * and isAudioModelReady is set when the avatar model is prepared or the item has no avatar.
 * Whichever finishes second swaps the loading animation for the enter-room label, and clicks into
 * a room wait for isAudioModelReady. A friends panel above the feed slides in when friends data
 * arrives and collapses on scroll, drag or a tab bar tap. Visibility and lifecycle callbacks
 * pause, resume or release audio, avatar views and models.
 */
package com.telvifen.features.world

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.mivino.hulua.Hulua
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.features.chatroom.controller.AudioEngineController
import com.telvifen.features.chatroom.create.CreateChatRoomActivity
import com.telvifen.features.chatroom.nav.ChatRoomNav
import com.telvifen.features.home.manager.DownResManager
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2DViewManager
import com.telvifen.features.home.manager.Live2dViewAction
import com.telvifen.general.BaseFragment
import com.telvifen.hulua.Live2dTextureView
import com.telvifen.model.apimodels.BottleApiStore
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.telvifen.model.apimodels.LiveApiStore
import com.telvifen.model.response.LEngineResource
import com.telvifen.views.FeedLayoutManager
import com.message.presentation.components.ApiManager
import com.message.presentation.features.IMNotifyManager
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.Motion
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.toast.ToastUtils

class LiveFragment: BaseFragment() {

    /**
     * Value of Message.what for queued enter-room messages; removeMessages with this code cancels
     * a join that has not run yet.
     */
    private val AUDIO_CODE = 0x01
    /**
     * Live2D surface created for each anchor item in showAvatarModel and handed to
     * Live2DViewManager once the host's resources arrive.
     */
    private var textureView: Live2dTextureView? = null
    /**
     * Anchor holder that currently hosts the avatar; releaseAvart, resetAvatarLoading and every
     * loading-animation update target it.
     */
    private var avartViewholder: LivedAdapter.AnchorViewHolder? = null
    private lateinit var livedAdapter: LivedAdapter
    /**
     * True while the friends panel is shown; the scroll listener, touch listener and tab bar tap
     * collapse the panel only while this is set.
     */
    private var isExpandRecommand = false
    /**
     * Holder whose title marquee runs and whose lav_audio_playing animation shows audio state.
     */
    private var currViewholder: LivedAdapter.BaseViewHolder? = null
    /**
     * Room whose host resources were last requested; the resource callback compares its host uid
     * to drop replies for earlier items.
     */
    private var currChatRoom: LChatRoomInfo? = null
    private var isPlaying = false
    private lateinit var feedLayoutManager: FeedLayoutManager

    private var audioControl: AudioEngineController? = null
    /**
     * Set true by playAvatarMotion, or directly when the item has no avatar; itemViewClick ignores
     * room clicks while it is false.
     */
    var isAudioModelReady: Boolean = false
    /**
     * Cleared when playAudio starts and set when the queued audio message is handled;
     * playAvatarMotion checks it to decide whether it may hide the loading animation.
     */
    var isAvatarModelReady: Boolean = false
    /**
     * Every model id reported by onLive2dModelPrepared; releaseModel releases them all and empties
     * the list.
     */
    private var modelIdList = mutableListOf<Int>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_live
    }

    /**
     * initView must run first because it creates livedAdapter, the lateinit adapter that the
     * subscriptions in setUpView and the load started by refreshData use.
     */
    override fun initParams() {
        initView()
        setUpView()
        LiveApiStore.liveApi.resetPickBottleList()
        // Pull-to-refresh stays off for 3000 ms and a posted runnable turns it back on, so during
        // that window only the load started below is in flight from this screen.
        centerView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled = false
        centerView.postDelayed({
            centerView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled = true
        }, 3000)
        centerView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            refreshData(false)
        }
        refreshData(false)
    }

    /**
     * Stays -1 until onLive2dModelPrepared reports an id; onResume re-shows a model only when it
     * is not -1.
     */
    private var live2dViewModelId = -1

    /**
     * Passing true shows the spinner and jumps to the top (the refreshListSubject path). The pull
     * gesture and the refresh button pass false. Either way the pick list is reset and page 1 is
     * requested.
     */
    fun refreshData(isRefreshing: Boolean) {
        if (isRefreshing) {
            centerView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
            centerView.findViewById<RecyclerView>(R.id.recycle_view).scrollToPosition(0)
        }
        LiveApiStore.liveApi.resetPickBottleList()
        loadRoomList2(true)
    }

    /**
     * Audio follows visibility. The first time the page is visible it loads page 1 and sets
     * isLoadData. Later it re-shows the avatar at lastItemPosition. When hidden, the avatar is
     * released only if data was loaded.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            audioControl?.resumeAllPlayers()
        } else {
            audioControl?.pauseAllPlayers()
        }
        if (isVisibleToUser) {
            if (!isLoadData) {
                loadRoomList2(true)
                isLoadData = true
            } else {
                showAvatarModel(lastItemPosition)
            }
        } else {
            if (isLoadData) {
                releaseAvart()
            }
        }
    }

    /**
     * If the holder at position is not bound or is not a BaseViewHolder, currViewholder keeps the
     * previous holder and its marquee is turned back on.
     */
    private fun selectViewholder(position: Int) {
        //select current player
        currViewholder?.switchTxtMarquee(false)
        val holder = centerView.findViewById<RecyclerView>(R.id.recycle_view).findViewHolderForAdapterPosition(position)
        if (holder is LivedAdapter.BaseViewHolder) {
            currViewholder = holder
        }
        currViewholder?.switchTxtMarquee(true)
    }

    /**
     * releaseAudio drops the controller, so a new one is created for the room and joins as viewer.
     * The actual enterRoom is queued for 500 ms and any queued one is removed first. Example: a
     * snap to room A at 0 ms and to room B at 200 ms enters only B, at 700 ms.
     */
    private fun playAudio(position: Int) {
        // A controller is created with the activity, so nothing starts while the fragment is
        // detached.
        if (activity == null) return
        isAvatarModelReady = false
        releaseAudio()
        val roomId = livedAdapter.getRoomData(position).roomId
        // When roomId is null the old audio is still released, but nothing is queued and
        // isAvatarModelReady stays false.
        roomId?.let {
            if (audioControl == null) {
                audioControl = AudioEngineController.tryCreate(activity!!,
                    it,
                    centerView.findViewById<RelativeLayout>(R.id.live_root_rlt),false, false)
                audioControl?.tryJoinAsViewer()
            } else {
                currViewholder?.itemView
                    ?.findViewById<LottieAnimationView>(R.id.lav_audio_playing)?.cancelAnimation()
            }
            val message = Message()
            message.what = AUDIO_CODE
            message.obj = roomId
            audioHandler.removeMessages(AUDIO_CODE)
            audioHandler.sendMessageDelayed(message, 500)
        }
    }

    /**
     * Position of the last snapped item. Repeated snaps to it are ignored. Page loads and
     * visibility changes use it to re-show the avatar.
     */
    private var lastItemPosition = 0
    private var isLoadData = false
    private fun initView() {

        livedAdapter = LivedAdapter { bean, typeId ->
            itemViewClick(bean, typeId)
        }
        feedLayoutManager = FeedLayoutManager(context, centerView.findViewById<RecyclerView>(R.id.recycle_view), 1)

        centerView.findViewById<RecyclerView>(R.id.recycle_view)?.apply {
            layoutManager = feedLayoutManager
        }
        centerView.findViewById<RecyclerView>(R.id.recycle_view).adapter = livedAdapter
        feedLayoutManager.setOnItemSnapListener(object : FeedLayoutManager.OnItemSnapListener{
            override fun onItemSnapped(view: View?, position: Int) {
                // Repeated snaps to the same item do not restart audio or the avatar. Because this
                // starts at 0, the first item's audio is started by loadRoomList2 instead.
                if (position == lastItemPosition) return

                selectViewholder(position)
                playAudio(position)

                // With n items, paging starts once position >= n - 2. Example n = 10: position 8
                // loads at once; position 9 loads after 1000 ms. With n = 2, position 1 loads at
                // once because n > 2 fails. With fewer than 2 items nothing is loaded.
                if (livedAdapter.itemCount >= 2 && position >= livedAdapter.itemCount - 2) {
                    if (position > livedAdapter.itemCount - 2 && livedAdapter.itemCount > 2) {
                        centerView.findViewById<RecyclerView>(R.id.recycle_view).postDelayed({
                            loadRoomList2(false)
                        }, 1000)
                    } else {
                        loadRoomList2(false)
                    }
                }

                lastItemPosition = position
                releaseAvart()

                // avartViewholder still points at the previous anchor holder here, so its
                // enter-room label is hidden before showAvatarModel switches to the new holder.
                if (centerView.findViewById<RecyclerView>(R.id.recycle_view).findViewHolderForAdapterPosition(position) is LivedAdapter.AnchorViewHolder) {
                    avartViewholder?.itemView?.findViewById<LBoldTextView>(R.id.tv_enter_room)?.visibility = View.GONE
                    showAvatarModel(position)
                } else {
                    // 如果没有头像直接看成已经加载好
                    isAudioModelReady = true
                }
            }
        })

        IMNotifyManager.getInstance().refreshNotifyCount()

        // Any scroll while the panel is open freezes feed scrolling and collapses the panel;
        // hideRecommandPanel turns scrolling back on when its animation ends.
        centerView.findViewById<RecyclerView>(R.id.recycle_view).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isExpandRecommand) {
                    feedLayoutManager.setScrollEnabled(false)
                    hideRecommandPanel()
                }
            }
        })

        // When the adapter reports a single item, a drag (ACTION_MOVE) collapses the panel the
        // same way the scroll listener does. Returning false leaves the event to the RecyclerView.
        centerView.findViewById<RecyclerView>(R.id.recycle_view).setOnTouchListener { _: View, event: MotionEvent ->
            if (isExpandRecommand && livedAdapter.isSingleData()) {
                if (event.action == MotionEvent.ACTION_MOVE) {
                    feedLayoutManager.setScrollEnabled(false)
                    hideRecommandPanel()
                }
            }
            false
        }

        // Tapping a friend tip stops the feed's audio and posts "checkFollowFeed" on the session
        // event bus.
        val friendsTipsDelegate = FriendsTipsDelegate(LiveApiStore.liveApi.friendsList) {
                releaseAudio()
                ApiManager.UserSession.getEventBus().post("checkFollowFeed")
                centerView.postDelayed({
                }, 300)
        }

        val recommandRoomAdapter = ObservableAdapter(friendsTipsDelegate, this)

        centerView.findViewById<RecyclerView>(R.id.friends_recycle_view)?.apply {
            layoutManager = LinearLayoutManager(
                    activity!!,
                    RecyclerView.HORIZONTAL,
                    false)
        }

        centerView.findViewById<RecyclerView>(R.id.friends_recycle_view)?.adapter =
            recommandRoomAdapter
    }

    /**
     * The notify label is hidden before the request, and its text is set from the friend count in
     * the callback. The panel expands only when friendsList has entries: the list fades in, the
     * feed slides down 103 dp, and the list moves from its current offset to 0.
     */
    private fun loadRecommandData() {
        centerView.findViewById<TextView>(R.id.tv_friends_notify).visibility = View.GONE
        LiveApiStore.liveApi.loadFriendsListData {
            centerView.findViewById<TextView>(R.id.tv_friends_notify).text = (if (it > 0) "${it}个好友正在嗨聊" else "")
            if (LiveApiStore.liveApi.friendsList.size > 0) {
                isExpandRecommand = true
                centerView.findViewById<RecyclerView>(R.id.friends_recycle_view).visibility = View.VISIBLE
                ViewAnimator.fadeIn(centerView.findViewById<RecyclerView>(R.id.friends_recycle_view))
                ObjectAnimator.ofFloat(centerView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout),
                    "translationY",
                    0f,
                    DensityUtils.dp2px(103f).toFloat()).start()
                ObjectAnimator.ofFloat(centerView.findViewById<RecyclerView>(R.id.friends_recycle_view),
                    "translationY",
                    centerView.findViewById<RecyclerView>(R.id.friends_recycle_view).translationY,
                    0f).start()
            }
        }
    }

    /**
     * The flag is cleared first so later scroll events while the animation runs do not start more
     * collapses. The list moves up 103 dp while the refresh layout returns to 0, together over 300
     * ms. At the end the list is hidden and feed scrolling, frozen by callers, is re-enabled.
     */
    private fun hideRecommandPanel() {
        isExpandRecommand = false
        val animator = AnimatorSet()
        animator.play(ObjectAnimator.ofFloat(centerView.findViewById<RecyclerView>(R.id.friends_recycle_view),
            "translationY",
            0f,
            -DensityUtils.dp2px(103f).toFloat())).with(
            ObjectAnimator.ofFloat(centerView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout),
                "translationY",
                centerView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).translationY,
                0f))
        animator.duration = 300

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                centerView.findViewById<RecyclerView>(R.id.friends_recycle_view).visibility = View.GONE
                feedLayoutManager.setScrollEnabled(true)
            }
        })
        animator.start()
    }

    private fun setUpView() {
        // On a failed load the spinner stops and page steps back, never below 1, so the next
        // load-more asks for the same page again. Example: page 3 fails, page becomes 2, and
        // loadRoomList2(false) requests 3 again. The empty view only changes if the adapter holds
        // no items.
        LiveApiStore.liveApi.liveFailureEvent.subscribe {
            centerView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
            if (page > 1) page--
            if (!ApiManager.UserSession.getNetworkMonitor().isNetworkAvailable) {
                ToastUtils.makeText("请检查网络后，重新再试～", 2).show()
            } else if (it == 2) {
                livedAdapter.isEmptyData()
            }
            refreshEmptyStatusView(true)
        }
        centerView.findViewById<TextView>(R.id.tv_create_chat_room).setOnClickListener {
            StringUtils.scaleOnClick(it, 300)
            CreateChatRoomActivity.start(it.context)
        }
        centerView.findViewById<TextView>(R.id.tv_refresh_room).setOnClickListener {
            StringUtils.scaleOnClick(it, 300)
            refreshData(false)
        }

        // Tapping the friends notice animates it out, hides it and reloads friends data, which may
        // expand the panel.
        centerView.findViewById<TextView>(R.id.tv_friends_notify).setOnClickListener {
            StringUtils.scaleOnClick(it, 300)
            ViewAnimator.animateOut(centerView.findViewById<TextView>(R.id.tv_friends_notify)) {
                centerView.findViewById<TextView>(R.id.tv_friends_notify).visibility = View.GONE
            }
            loadRecommandData()
        }

        // A tab bar tap collapses an open panel.
        centerView.findViewById<FrameLayout>(R.id.tab_bar).setOnClickListener {
            if (isExpandRecommand) {
                hideRecommandPanel()
            }
        }


        // Each list-refresh signal reloads page 1 with the spinner and a scroll to the top after
        // 300 ms.
        ChatRoomApiStore.create().refreshListSubject.subscribe {
            centerView.postDelayed({
                refreshData(true)
            }, 300)
        }
    }

    /**
     * Current 1-based page of the room list, shared by loadRoomList2 and the failure handler.
     */
    private var page = 1
    /**
     * A reset sets page to 1; otherwise page is incremented before the request. Page 1 results
     * also trigger the friends data load. refreshEmptyStatusView runs before setData, so on the
     * first load it still sees an empty adapter.
     */
    private fun loadRoomList2(isReset: Boolean) {
        if (isReset) {
            page = 1
        } else {
            page++
        }

        LiveApiStore.liveApi.loadRoomList(page) {
            if (page == 1) {
                loadRecommandData()
            }

            centerView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
            refreshEmptyStatusView(it.isEmpty())
            livedAdapter.setData(it)
            if (isReset && it.isNotEmpty()) {
                // Posted so it runs after the RecyclerView lays out the new data, because
                // findViewHolderForAdapterPosition returns null for positions that are not bound
                // yet. It then clears avatar state and starts avatar, marquee and audio for item
                // 0.
                centerView.findViewById<RecyclerView>(R.id.recycle_view).post({
                    resetAvatarLoading()
                    releaseAvart()
                    showAvatarModel(0)
                    selectViewholder(0)
                    playAudio(0)
                })
            } else if (it.isNotEmpty()) {
                releaseAvart()
                centerView.findViewById<RecyclerView>(R.id.recycle_view).postDelayed({
                    showAvatarModel(lastItemPosition)
                }, 300)
            }
        }
    }

    /**
     * Position of the last avatar request that got resources; a new reply for the same position
     * releases the earlier models before the view is set up again.
     */
    private var modelPosition = -1
    /**
     * Unbound or non-anchor positions count as ready and return. For an anchor item, a transparent
     * Live2dTextureView fills flt_texture, the loading animation starts, and isAudioModelReady
     * stays false until the model is prepared. Host resources are then requested by uid and sex,
     * with 1 used when sex is missing.
     */
    private fun showAvatarModel(position: Int) {
        if (centerView.findViewById<RecyclerView>(R.id.recycle_view).findViewHolderForAdapterPosition(position) !is LivedAdapter.AnchorViewHolder) {
            isAudioModelReady = true
            return
        }

        val holder = centerView.findViewById<RecyclerView>(R.id.recycle_view).findViewHolderForAdapterPosition(position)
        avartViewholder = holder as LivedAdapter.AnchorViewHolder

        textureView = Live2dTextureView(context)
        textureView?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textureView?.setOpaque(false)
        avartViewholder?.itemView?.findViewById<FrameLayout>(R.id.flt_texture)?.addView(textureView)
        avartViewholder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_loading)?.visibility = View.VISIBLE
        isAudioModelReady = false

        ViewAnimator.animateIn(avartViewholder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_loading)) {
            avartViewholder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_loading)?.playAnimation()
        }

        currChatRoom = livedAdapter.getRoomData(position)
        BottleApiStore.bottleApi.getBottleUserRes(currChatRoom?.host?.uid ?: "", currChatRoom?.host?.sex ?: 1) { it, hostId ->
            if (currChatRoom!!.host?.uid != hostId) return@getBottleUserRes
            if (modelPosition == position) {
                releaseModel()
            }
            modelPosition = position

            // Stored in curUserRes, which viewAction.loadUserResource reads when Live2DViewManager
            // asks for the model's resources.
            LiveApiStore.liveApi.curUserRes = it
            textureView?.setOpaque(false)
            Live2DViewManager.getInstance().setupView(textureView!!, viewAction,true, false)
        }
    }

    /**
     * Only typeId 0 is handled, and only after the avatar step is ready. With no audio controller
     * it navigates at once. Otherwise it leaves the audio room first and navigates only when the
     * leave reports success; on failure it shows a toast.
     */
    private fun itemViewClick(info: LChatRoomInfo, typeId: Int) {
        if (typeId == 0) {

            if (!isAudioModelReady) return

            if (audioControl == null) {
                ChatRoomNav.launcher.enterChatHomeFromList(activity!!, info)
            } else {
                audioControl?.leaveWithCallback {
                    if (it) {
                        audioControl = null
                        // The leave callback can arrive after the fragment detaches, so the
                        // activity is checked again.
                        if (activity != null) {
                            ChatRoomNav.launcher.enterChatHomeFromList(activity!!, info)
                        }
                    } else {
                        ToastUtils.makeText("当前房间已销毁").show()
                    }
                }
            }
        }
    }

    /**
     * Views change only while the adapter is empty, so a failed load-more never hides a feed that
     * already has items.
     */
    private fun refreshEmptyStatusView(isEmpty: Boolean) {
        if (livedAdapter.itemCount == 0) {
            centerView.findViewById<LinearLayout>(R.id.ll_empty).visibility =
                if (isEmpty) View.VISIBLE else View.INVISIBLE
            centerView.findViewById<RecyclerView>(R.id.recycle_view).visibility =
                if (!isEmpty) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Resumes the texture view if flt_texture still holds one, clears the current expression, and
     * re-shows the model once an id has been prepared.
     */
    override fun onResume() {
        super.onResume()
        avartViewholder?.itemView?.findViewById<FrameLayout>(R.id.flt_texture)?.let {
            if (it.childCount > 0 && it.getChildAt(0) is Live2dTextureView)
                Live2DViewManager.getInstance().resumeView(it.getChildAt(0) as Live2dTextureView)
            Live2DViewManager.getInstance().clearExpression(viewAction)
            if (live2dViewModelId != -1) {
                Live2DViewManager.getInstance().showModel(live2dViewModelId, true)
            }
        }
    }

    /**
     * Hides the model bound to viewAction and pauses the Live2D view; onResume undoes both.
     */
    override fun onPause() {
        super.onPause()
        Live2DViewManager.getInstance().hideModel(viewAction)
        Live2DViewManager.getInstance().pauseView()
    }

    /**
     * 音频相关
     */
    private val audioHandler: Handler = object : Handler() {
        // Runs after the 500 ms delay set in playAudio. It enters the room whose id is in obj,
        // starts the playing animation and sets isAvatarModelReady. If the avatar is already
        // prepared, it swaps the loading animation for the enter-room label after 300 ms;
        // otherwise playAvatarMotion does that swap later.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                AUDIO_CODE -> {
                    audioControl?.enterRoom(msg.obj as String)
                    currViewholder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_audio_playing)?.playAnimation()
                    isAvatarModelReady = true
                    if (isAudioModelReady) {
                        avartViewholder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_loading)
                            ?.postDelayed({
                                avartViewholder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_loading)?.cancelAnimation()
                                avartViewholder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_loading)?.visibility =
                                    View.GONE
                                avartViewholder?.itemView?.findViewById<LBoldTextView>(R.id.tv_enter_room)?.visibility =
                                    View.VISIBLE
                            }, 300)
                    }
                }
            }
        }
    }

    /**
     * Stops the marquee and tears down the avatar view, the models and the audio session.
     */
    override fun onDestroy() {
        super.onDestroy()
        currViewholder?.switchTxtMarquee(false)
        releaseAvart()
        releaseModel()
        releaseAudio()
    }

    /**
     * Cancels a queued join, leaves the room, drops the controller so the next playAudio creates a
     * new one, and stops the playing animation.
     */
    fun releaseAudio() {
        audioHandler.removeMessages(AUDIO_CODE)
        audioControl?.let {
            it.leave()
        }
        audioControl = null
        currViewholder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_audio_playing)?.cancelAnimation()
    }
    /**
     * Same teardown, but the leave result goes to callBack. When no controller exists, callBack is
     * never invoked.
     */
    fun releaseAudio(callBack : (Boolean) -> Unit) {
        audioHandler.removeMessages(AUDIO_CODE)
        audioControl?.let {
            it.leaveWithCallback(callBack)
        }
        audioControl = null
        currViewholder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_audio_playing)?.cancelAnimation()
    }

    /**
     * Bridge that Live2DViewManager uses to read the model id, the activity and the host
     * resources, and to report a prepared model.
     */
    private var viewAction = object : Live2dViewAction {
        override fun getLive2dViewModelId(): Int {
            return live2dViewModelId
        }

        override fun getActivity(): Activity? {
            return this@LiveFragment.activity
        }

        // Builds the resource from curUserRes: the suit at currentIndex, the motions for avatarId
        // and the face components. It starts a download of the same parts, and resultFun runs only
        // if the top activity is a WorldActivity when the download finishes. curUserRes must
        // already be set by showAvatarModel's callback.
        override fun loadUserResource(resultFun: (LEngineResource, String) -> Unit) {
            val resource = LEngineResource(LiveApiStore.liveApi.curUserRes!!,
                LiveApiStore.liveApi.curUserRes!!.suits?.get(LiveApiStore.liveApi.curUserRes!!.currentIndex),
                HomeManager.getInstance().getMotions(LiveApiStore.liveApi.curUserRes!!.avatarId ?: ""),
                LiveApiStore.liveApi.curUserRes!!.faceComponents)

            var motionList: MutableList<Motion> = java.util.ArrayList()
            HomeManager.getInstance().getMotions(LiveApiStore.liveApi.curUserRes!!.avatarId
                ?: "")?.forEach {
                motionList.add(it)
            }

            DownResManager.getInstance().initDownloadForShowLive2dView(LiveApiStore.liveApi.curUserRes!!,
                HomeManager.getInstance().getMotions(LiveApiStore.liveApi.curUserRes!!.avatarId
                    ?: ""), LiveApiStore.liveApi.curUserRes!!.suits?.get(LiveApiStore.liveApi.curUserRes!!.currentIndex)?.collection, LiveApiStore.liveApi.curUserRes!!.faceComponents, false) {
                if (ApiManager.UserSession.getInstance().topActivity is WorldActivity) {
                    resultFun(resource, resource.toConfigString())
                }
            }
        }

        override fun isInWorld(): Boolean {
            return ApiManager.UserSession.getInstance().topActivity is WorldActivity
        }

        // The id is recorded before playAvatarMotion uses it, then added to modelIdList so
        // releaseModel can free it.
        override fun onLive2dModelPrepared(modelId: Int) {
            live2dViewModelId = modelId
            playAvatarMotion()
            modelIdList.add(live2dViewModelId)
        }
    }

    /**
     * Releases every recorded model and clears the list, so each id is released only once.
     */
    private fun releaseModel(){
        for (modelId in modelIdList) {
            Live2DViewManager.getInstance().releaseModelById(modelId)
        }
        modelIdList.clear()
    }

    /**
     * Skips when no avatar holder with flt_texture exists. It releases models and hides the
     * loading animation but leaves the texture view in place; loadRoomList2 calls releaseAvart
     * right after to remove it.
     */
    private fun resetAvatarLoading()
    {
        if (avartViewholder?.itemView?.findViewById<FrameLayout>(R.id.flt_texture) == null)
            return
        isPlaying = false
        releaseModel()
        avartViewholder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_loading)?.cancelAnimation()
        avartViewholder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_loading)?.visibility =
            View.GONE
    }

    /**
     * Does nothing without an avatar holder. The texture view is released through
     * Live2DViewManager before removeAllViews, so the next showAvatarModel starts with an empty
     * container.
     */
    private fun releaseAvart() {
        avartViewholder?.itemView?.findViewById<FrameLayout>(R.id.flt_texture)?.let {
            isPlaying = false
            releaseModel()
            if (it.childCount > 0 && it.getChildAt(0) is Live2dTextureView) {
                Live2DViewManager.getInstance().releaseView(it.getChildAt(0) as Live2dTextureView)
            }
            it.removeAllViews()
            avartViewholder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_loading)?.cancelAnimation()
            avartViewholder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_loading)?.visibility =
                View.GONE
        }
    }

    /**
     * If the audio message has already been handled, the loading animation is swapped for the
     * enter-room label after 300 ms. Either way the item becomes clickable. When motions exist for
     * the avatar, a random one is played on the prepared model 1000 ms later, from its local
     * resource path.
     */
    private fun playAvatarMotion() {
        if (isAvatarModelReady) {
            avartViewholder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_loading)?.let {
                it.postDelayed({
                    avartViewholder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_loading)?.cancelAnimation()
                    avartViewholder?.itemView?.findViewById<LottieAnimationView>(R.id.lav_loading)?.visibility =
                        View.GONE
                    avartViewholder?.itemView?.findViewById<LBoldTextView>(R.id.tv_enter_room)?.visibility =
                        View.VISIBLE
                }, 300)
            }
        }

        isAudioModelReady = true
        val motion = HomeManager.getInstance().getMotions(LiveApiStore.liveApi.curUserRes!!.avatarId
            ?: "")
        if (StringUtils.isEmpty(motion)) {
            return
        }
        centerView.postDelayed({
            Hulua.getInstance().player.playMotion(live2dViewModelId, DownResManager.getInstance().findLocalResPath(motion.random().motionId ?: ""), 3)
        }, 1000)
    }

    /**
     * The content sits below the status bar plus 55 dp, and the tab bar sits directly below the
     * status bar. Example: a 72 px status bar at density 3 gives the content 72 + 165 = 237 px.
     */
    private fun setContentMarginTop() {

        var params = centerView.findViewById<RelativeLayout>(R.id.live_content_rlt).layoutParams as RelativeLayout.LayoutParams
        params.topMargin = StatusBarUtils.getStatusBarHeight(context) + DensityUtils.dp2px(55f)
        centerView.findViewById<RelativeLayout>(R.id.live_content_rlt).layoutParams = params

        params = centerView.findViewById<FrameLayout>(R.id.tab_bar).layoutParams as RelativeLayout.LayoutParams
        params.topMargin = StatusBarUtils.getStatusBarHeight(context)
        centerView.findViewById<FrameLayout>(R.id.tab_bar).layoutParams = params
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
