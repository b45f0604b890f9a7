/*
 * Drives the home screen: it hosts the Live2D avatar view, shows login-dependent top bars, coin
 * and message badges, speech bubbles and a first-run guide, and routes taps to other screens, most
 * of them only after login. initParams creates ViewSwitchController first and reads the launch
 * source into from. It then sets up views, observers and click handlers before starting the load
 * animation and network requests, and later steps rely on the controller and homeLauncherAction
 * already existing. Bubbles come from two paths that share motionCountDown and show_text: touch
 * messages from HuluaManager and model creation both pick a touch event from homeStore, while an
 * idle ticker plays a random motion every fifth tick. onDestroy detaches most of the listeners
 * registered here, and onPause pauses avatar rendering unless an online activity page is open.
 */
package com.telvifen.features.home

import android.app.Activity
import android.app.Dialog
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mivino.hulua.Hulua
import com.mivino.hulua.Message.HuluaMessage
import com.mivino.hulua.Message.MessageListener
import com.telvifen.R
import com.telvifen.features.auth.LoginResultStatus
import com.telvifen.features.chatroom.JoinStudyRoomActivity
import com.telvifen.features.chatroom.nav.ChatRoomNav
import com.telvifen.features.cordova.XTransprantWebActivity
import com.telvifen.features.debugtools.DebugToolsActivity
import com.telvifen.features.gold.GoldRechargeActivity
import com.telvifen.features.home.decorate.album.DecoSuitAlbumActivity
import com.telvifen.features.home.helper.Live2dLayoutHelper
import com.telvifen.features.home.manager.DownResManager
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2DViewManager
import com.telvifen.features.home.manager.Live2dViewAction
import com.telvifen.features.home.manager.SyncResManager
import com.telvifen.features.home.photohouse.RecordController
import com.telvifen.features.scheme.SchemeComponent
import com.telvifen.features.setting.MyProfileSettingActivity
import com.telvifen.features.userhome.MyHouseActivity
import com.telvifen.features.wallpaper.InteractionWallpaper
import com.telvifen.features.world.WorldActivity
import com.telvifen.general.BaseFragment
import com.telvifen.general.MainActivity
import com.telvifen.hulua.HuluaManager
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.telvifen.model.apimodels.FollowsApiStore
import com.telvifen.model.apimodels.GoodsStore
import com.telvifen.model.apimodels.HomeStore
import com.telvifen.model.beans.SchemeBean
import com.telvifen.model.response.LEngineResource
import com.telvifen.model.viewmodel.DecorateViewModel
import com.telvifen.upload.ActivityNavigator
import com.telvifen.utils.ObserveProgressTask
import com.telvifen.views.login.LoginDialog
import com.message.presentation.components.ApiManager
import com.message.presentation.components.MusicComponent
import com.message.presentation.features.IMNotifyManager
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.LHomeBanner
import com.message.presentation.model.response.LWraperConfig
import com.message.presentation.model.response.Motion
import com.message.presentation.model.response.TouchValue
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FileHelper
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.dialog.LoadingDialog
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.fragment_home.view.*

class HomeFragment : BaseFragment() {

    // Launch source read from the host intent's ext_from extra in initParams, -1 when absent; the
    // value 4097 switches the loading animation, shows tv_decorate_new and skips
    // HomeManager.onHomeEnter.
    private var from = -1
    // Created in initView; the click handlers bound in bindAction use it, so initView must run
    // before any of them can fire.
    private lateinit var homeLauncherAction: HomeLauncherAction
    private var viewSwitchController: ViewSwitchController? = null
    // Scoped to the host activity, so this is the same instance handed to ViewSwitchController and
    // RecordController.
    private val decorateViewModel: DecorateViewModel by lazy {
        ViewModelProviders.of(activity!!).get(DecorateViewModel::class.java)
    }
    // Time in milliseconds of the last touch message that produced a bubble; the touch listener
    // drops messages arriving within 1000 ms of it.
    private var curSelfTouchTime = 0.toLong()
    private var loginObserver: ((Boolean) -> Unit)? = null
    // Set when an online activity page is opened or through setWebShowing; while true, onPause
    // keeps the avatar view attached and rendering, and onResume clears it.
    private var isGotoCurAct = false
    // Idle tick counter shared by motionCountDownProgress and the bubble methods; resetting it to
    // 0 delays the next idle motion by five ticks.
    private var motionCountDown = 0
    private var isShowLittleBubble = false
    // Avatar model id, -1 until viewAction.onModelCreated reports one; every Hulua player call in
    // this class is made with it.
    private var live2dViewModelId = -1
    private val apiStore = ChatRoomApiStore.create()
    private var homeStore = HomeStore.create()
    private var configStore = ConfigStore.create()
    // Used only for the delayed retry in updateHomeTopView.
    private val updateViewHandler = Handler()
    private val followsApi = FollowsApiStore.create()
    var goodsStore = GoodsStore.create()
    // Created on first use, by the shoot buttons or by onDestroy; it needs context and centerView,
    // so the view must exist by then.
    private val recordController: RecordController by lazy {
        RecordController(context!!, centerView.main_root_view, decorateViewModel)
    }
    // Fed by configStore.unLockAllDrawEvent; when all drawings are unlocked it hides the unlock
    // icon, notifies HomeManager and tracks finishGroupon, skipping those two calls if the
    // fragment has no context.
    var unLockAllDrawObserver: (Boolean) -> Unit = { hasUnLockAllDraw: Boolean ->
        centerView.iv_unlock_all_draw.visibility = if (hasUnLockAllDraw) View.GONE else View.VISIBLE
        if (hasUnLockAllDraw && context != null) {
            HomeManager.instance.onUnlockAllDraw(context!!)
            ApiManager.eventTracker.onEvent("finishGroupon")
        }
    }

    // Unread count from IMNotifyManager: 0 or less hides the badge, above 99 shows 99+, so 150
    // reads 99+ and 7 reads 7.
    private val tipsObserver: (Int) -> Unit = { count ->
        Log.d("notifymanager", "count $count")
        centerView.tv_message_tip.visibility = if (count > 0) View.VISIBLE else View.GONE
        centerView.tv_message_tip.text = if (count > 99) "99+" else count.toString()
    }
    // Reloads the avatar model whenever SyncResManager reports an avatar sync, with viewAction as
    // the callback target.
    private var remoteAvatarCoverLocalObserver: (Int) -> Unit = {
        Live2DViewManager.getInstance().reloadModel(viewAction)
    }

    // Ignores the emitted value and always reads the coin from userComponent; both goodsStore
    // subjects feed it.
    private val coinObserver: (Int) -> Unit = {
        centerView.tv_gold_num.text = ApiManager.userComponent.coin.toString()
    }

    // Callback object through which Live2DViewManager queries the home state and reports model
    // creation; passed to the manager in initView and detached in onPause.
    var viewAction: Live2dViewAction = object : Live2dViewAction {
        override fun isOnHome(): Boolean {
            // 判断此时是否在首页
            ApiManager.activityTracker.topActivity?.let {
                if (it is MainActivity) {
                    return true
                }
            }
            return false
        }

        override fun loadEngineResource(resultFun: (LEngineResource, String) -> Unit) {
            // Loads the engine resource for HomeManager's current suit id and forwards resource
            // and path unchanged.
            HomeManager.instance.loadEngine(HomeManager.instance.getCurSuitId()) { resource, path ->
                resultFun(resource, path)
            }
        }

        override fun getModelId(): Int {
            return live2dViewModelId
        }

        // Called when a model is built; an id of -1 is stored here but not forwarded to
        // HomeManager.
        override fun onModelCreated(newId: Int) {
            live2dViewModelId = newId
            if (newId != -1) {
                HomeManager.instance.setCurModelId(newId)
            }
            // Ends the loading animation, which also leads into the first-run guide.
            endLoadAnim()
            // An opening bubble is shown 2 s after creation only if no bubble is on screen and
            // homeStore has an event to offer.
            if (show_text != null && show_text.visibility != View.VISIBLE) {
                homeStore.pickOneTouchEvent()?.let {
                    centerView.postDelayed(Runnable {
                        showSelfTouchEvent(it)
                    }, 2000)
                }
            }
        }

        override fun hostActivity(): Activity? {
            return activity
        }

    }

    private var huluaTouchListener = object : MessageListener {
        // A touch on the avatar yields a bubble only if every guard below passes, checked in
        // order.
        override fun onMessage(huluaMessage: HuluaMessage?) {
            ApiManager.activityTracker.topActivity?.let {
                if (it is MainActivity) {
                    // Only message type 11001 is handled; any other type has no effect.
                    if (huluaMessage != null && huluaMessage.getMsgType() == 11001) {
                        val touchArea = huluaMessage.getTouchArea()
                        if (touchArea != 1) { // 暂时只响应 1 区域的动画消息
                            return
                        }
                        if (!decorateViewModel.isMainHome()) { // 只控制主页面的手势点击响应
                            return
                        }
                        if (show_text == null || show_text.visibility == View.VISIBLE) {
                            return
                        }
                        // Debounce: with the last accepted touch at 0 ms, one at 400 ms is dropped
                        // and one at 1200 ms is accepted and becomes the new reference; rejected
                        // messages do not move the reference.
                        if (System.currentTimeMillis() - curSelfTouchTime < 1000) {
                            return
                        }
                        curSelfTouchTime = System.currentTimeMillis()
                        // If homeStore has no event to pick, no sound or bubble follows, though
                        // the time stamp was already updated.
                        homeStore.pickOneTouchEvent()?.let {
                            ApiManager.musicComponent.playSound(MusicComponent.Companion.getSoundResPath() + "/normal_btn_click.mp3")
                            showSelfTouchEvent(it)
                        }
                    }
                }
            }
        }

        // Batch begin and end notifications are not used here.
        override fun onMessagesBegin() {}

        override fun onMessagesEnd() {}
    }

    // 每秒计数一次，满 5 次时在主页随机播放一个动作
    private var motionCountDownProgress = ObserveProgressTask(object : ObserveProgressTask.ValueProvider {
        // Each call advances the idle counter and always reports 1.
        override fun getValue(): Int {
            motionCountDown++
            if (motionCountDown == 5) {
                motionCountDown = 0
                // An idle motion plays only on the main home view and only when HomeManager has
                // idle motions; the counter resets on the fifth tick even when neither holds.
                if (decorateViewModel.isMainHome() && !StringUtils.isEmpty(HomeManager.instance.idleMotions)) {
                    // A picked motion with a null id falls back to an empty string before
                    // DownResManager resolves it.
                    val fMotionId = HomeManager.instance.idleMotions.random()?.motionId ?: ""
                    Hulua.getInstance().getPlayer().playMotion(live2dViewModelId, DownResManager.getInstance().resolveId(fMotionId), 3)
                }
            }
            return 1
        }
    }, 1000)

    // Order matters: the controller must exist before initView uses it, from must be read before
    // initView and showLoadAnim branch on it, and initView creates homeLauncherAction before
    // bindAction wires the handlers that use it.
    override fun initParams() {
        StatusBarUtils.setImmersive(activity)
        viewSwitchController = ViewSwitchController(context!!, decorateViewModel, centerView.main_root_view)
        viewSwitchController?.init()

        // A missing activity or intent leaves from at -1.
        from = activity?.intent?.getIntExtra("ext_from", -1) ?: -1

        initView()
        initObserver()
        bindAction()
        // The animation started here is ended by endLoadAnim once viewAction.onModelCreated fires.
        showLoadAnim()
        homeStore.requestSelfTouchEvents()
        homeStore.signIn(true)
        // initView sets the same state; both leave the decorate view model on the main home before
        // banners and panels load.
        decorateViewModel.switchToMainHome()

        loadHomeBanner()
        loadOwnerInfo()
        hasUnLockDraw()
        // Launches with from equal to 4097 skip HomeManager's home-entry handling.
        if (from != 4097 && activity != null) {
            HomeManager.instance.onHomeEnter(activity!!)
        }
    }

    fun endLoadAnim() {
        // Runs 1 s after model creation; each branch undoes the matching branch of showLoadAnim,
        // then the first-run guide may appear.
        centerView.postDelayed(Runnable {
            if (from == 4097) {
                centerView.texture_loading.visibility = View.GONE
                centerView.loading_anim.cancelAnimation()
            } else {
                centerView.logo_repeat.cancelAnimation()
                // Slides the logo up by one screen height over 500 ms and hides it when the
                // animation ends.
                ViewAnimator.translateY(centerView.logo_repeat, 0f, -(DensityUtils.screenHeight()).toFloat(), 500, object : ViewAnimator.AnimationEndListener {
                    override fun animEnd() {
                        centerView.logo_repeat.visibility = View.GONE
                    }
                })
            }
            showHomeGuide()
        }, 1000)
    }

    fun showLoadAnim() {
        // Only the path for any other from value starts background music.
        if (4097 == from) {
            centerView.texture_loading.visibility = View.VISIBLE
            centerView.loading_anim.playAnimation()
        } else {
            centerView.logo_repeat.visibility = View.VISIBLE
            // Brought to front so the logo covers the avatar texture until endLoadAnim removes it.
            centerView.logo_repeat.bringToFront()
            centerView.logo_repeat.playAnimation()
            ApiManager.musicComponent.playBgm()
        }
    }

    /**
     * 获取首页当前活动
     */
    fun loadCurActivities() {
        // The result is handled by CurActivitiesHandler, which is given this fragment; the login
        // observer calls this only when no scheme action ran.
        homeStore.requestHomeCurActivities(CurActivitiesHandler(this))
    }

    /**
     * 获取首页在线活动Banner
     */
    private fun loadHomeBanner() {
        // A non-empty banner list pushes the top-right buttons down to 110 dp; a null info or
        // empty list puts them at 35 dp. The panel receives the info either way, null included.
        homeStore.requestHomeBannerInfo({ homeBannerInfo: LHomeBanner? ->
            if (homeBannerInfo != null && !StringUtils.isEmpty(homeBannerInfo.list)) {
                (centerView.main_top_right_btns.layoutParams as RelativeLayout.LayoutParams).topMargin = DensityUtils.dp2px(110f)
            } else {
                (centerView.main_top_right_btns.layoutParams as RelativeLayout.LayoutParams).topMargin = DensityUtils.dp2px(35f)
            }
            // Needed because the margin was changed in place on the existing layout params.
            centerView.main_top_right_btns.requestLayout()
            viewSwitchController?.onlineActsPanel?.show(homeBannerInfo)
        })
    }

    /**
     * 自己点击会触发如下气泡事件-入口
     *
     * @param selfClickInfo
     */
    private fun showSelfTouchEvent(selfClickInfo: TouchValue) {
        // Events without an answer use the auto-hiding bubble; events with an answer show a bubble
        // that stays visible, and while it is visible the touch listener and onModelCreated start
        // no other bubble.
        if (StringUtils.isEmpty(selfClickInfo.answer)) {
            onlyShowText(selfClickInfo.text, selfClickInfo.motion)
        } else {
            centerView.show_text.visibility = View.VISIBLE
            centerView.show_text.text = selfClickInfo.text
            ViewAnimator.bounceIn(centerView.show_text)
            // Resetting the idle counter gives the touch motion five ticks before an idle motion
            // may replace it.
            motionCountDown = 0
            Hulua.getInstance().getPlayer().playMotion(live2dViewModelId, DownResManager.getInstance().resolveId(selfClickInfo.motion.motionId
                    ?: ""), 3)
        }
    }

    // Idle ticking runs only while the fragment is shown, and the counter restarts from zero when
    // it reappears.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            motionCountDownProgress.stop()
        } else {
            motionCountDownProgress.start()
            motionCountDown = 0
        }
    }

    private fun initObserver() {
        // Removed again in onDestroy.
        HuluaManager.getInstance().addMessageListener(huluaTouchListener)

        // Reloads the bubble panel whenever HomeManager signals a task update.
        HomeManager.instance.taskUpdateEvent.addObserver {
            viewSwitchController?.homeBubblePanel?.loadData()
        }
        // Runs on each login state change: the logged-in branch registers the device, signs in
        // again and may forward a scheme action, and the logged-out branch resets the avatar and
        // logs out of the EM client.
        loginObserver = { login: Boolean ->
            updateHomeTopView()
            if (login) {
                // 切换到登录后的主页面
                viewSwitchController?.homeBubblePanel?.show()

                ConfigStore.create().registerDevice()
                centerView.user_info.visibility = View.VISIBLE
                homeStore.signIn(true)
                // Scheme bean from the host intent's ext_schema_bean extra; while it stays null,
                // the clipboard is tried instead.
                var fSchemeBean: SchemeBean? = null
                activity?.let {
                    val schemeBean = it.intent?.getParcelableExtra<SchemeBean>("ext_schema_bean")
                    if (schemeBean != null) {
                        fSchemeBean = schemeBean
                    }
                }
                // When userSex is 1, the profile settings screen opens first and the scheme action
                // runs only from its onResult4 callback.
                if (ApiManager.userComponent.userSex == 1) {
                    activity?.let {
                        MyProfileSettingActivity.go(activity!!, object : MyProfileSettingActivity.Callback {
                            override fun onResult4() {
                                if (fSchemeBean == null) {
                                    SchemeComponent.instance.doSchemeActionFromClip(activity!!)
                                } else {
                                    SchemeComponent.instance.doSchemeAction(activity!!, fSchemeBean!!)
                                }
                            }
                        })
                    }
                } else {
                    // 已登录，要跳转
                    if (fSchemeBean != null) {
                        SchemeComponent.instance.doSchemeAction(activity!!, fSchemeBean!!)
                    } else {
                        // loadCurActivities runs only when there is no intent scheme bean and the
                        // clipboard action returns false.
                        if (!SchemeComponent.instance.doSchemeActionFromClip(activity!!)) {
                            loadCurActivities()
                        }
                    }

                }

            } else {
                // 切换到未登录主页面
                viewSwitchController?.homeBubblePanel?.hide()

                centerView.user_info.visibility = View.GONE

                // Falls back to this fragment's activity when no top activity is tracked.
                val topActivity: Activity = (ApiManager.activityTracker.topActivity
                        ?: activity!!)
                Live2dLayoutHelper.resetModel(topActivity, centerView.texture)
                homeStore.logoutEMClient()
            }
        }


        val loginComponent = ApiManager.loginComponent
        loginComponent.addLoginObserver(loginObserver!!)
        SyncResManager.inst().avatarSyncEvent.addObserver(remoteAvatarCoverLocalObserver)
        // Shows a reminder bubble whose motion is chosen by sex, mapping userSex 0 to "1" and
        // passing other values as their string, so 2 gives "2"; the emitted flag is not read.
        homeStore.reveiceYuanQiEvent.addObserver { isReceived ->
            onlyShowText("记得每天都可以来领元气哦～", HomeManager.instance.getSexMotion(
                    if (ApiManager.userSex == 0) "1" else ApiManager.userSex.toString()
            ))
        }
        IMNotifyManager.getInstance().unreadEvent.addObserver(tipsObserver)
        configStore.unLockAllDrawEvent.addObserver(unLockAllDrawObserver)

        //配置观察者
        ApiManager.userComponent.observeUserInfoEvent(this, Observer<Boolean> {
            // Bound to this fragment's lifecycle; refreshes the top bar and profile on each user
            // info change, and reloads coin, owner info and unlock state only when logged in.
            updateHomeTopView()
            updateUserInfo()
            if (ApiManager.isLogin) {
                goodsStore.loadVirtualCoin()
                loadOwnerInfo()
                hasUnLockDraw()
            }
        })
    }

    // Does nothing when logged out. On success it copies portrait, honor count and honor into the
    // cached user bean; a null userInfo gives an empty portrait, honor count 0 and null honor.
    private fun loadOwnerInfo() {
        if (ApiManager.isLogin) {
            configStore.loadUserInfo(ApiManager.userId) { isSucc, userInfo ->
                if (isSucc) {
                    ApiManager.userComponent.userBean?.let {
                        it.portrait = userInfo?.portrait ?: ""
                    }

                    ApiManager.appSettings.savePortrait(userInfo?.portrait)
                    ApiManager.userComponent.userBean?.honorCount = userInfo?.honorCount ?: 0
                    ApiManager.userComponent.userBean?.honor = userInfo?.honor
                    // The honor icon shows only for a level above 0, and a missing level counts as
                    // 0.
                    if ((userInfo?.honor?.levelInfo?.level ?: 0) > 0) {
                        FrescoImageBuilder.create().setView(centerView.honor_level).setUri(ApiManager.userComponent.userBean?.honor?.levelInfo?.levelIcon).bind()
                        centerView.honor_level.visibility = View.VISIBLE
                    } else {
                        centerView.honor_level.visibility = View.GONE
                    }
                    if (StringUtils.isEmptyText(ApiManager.userComponent.userBean?.portrait)) {
                        //兜底图
                        FrescoImageBuilder.create().setBitmapConfig(Bitmap.Config.ARGB_4444).setResizeOptions(200, 200).setView(centerView.user_img).setUri(ApiManager.userComponent.portrait).bind()
                    }
                }
            }
        }
    }

    // Logged-in only; the server answer sets the unlock icon, with true showing it.
    private fun hasUnLockDraw() {
        if (ApiManager.isLogin) {
            configStore.hasUnLockDraw { hasUnLockAllDraw: Boolean ->
                centerView.iv_unlock_all_draw.visibility = if (hasUnLockAllDraw) View.VISIBLE else View.GONE
            }
        }
    }

    // Called from onResume; the small bubble appears if any of the liked, follower or guest totals
    // is above 0, and is hidden when all three are 0 or below.
    private fun requestUnReadMsgPoint() {
        if (!ApiManager.isLogin) {
            return
        }
        followsApi.loadMsgData {
            if (it.getNewBeLikedTotal() <= 0 && it.getNewFollowerTotal() <= 0 && it.getNewGuestTotal() <= 0) {
                centerView.little_bubble.visibility = View.GONE
            } else {
                centerView.little_bubble.visibility = View.VISIBLE
                isShowLittleBubble = true
            }

        }

    }

    // If the fragment is not attached yet, it retries once after 300 ms and does nothing if it is
    // still not attached.
    private fun updateHomeTopView() {
        if (isAdded) {
            doUpdateHomeTopView()
        } else {
            updateViewHandler.postDelayed(Runnable {
                if (isAdded) {
                    doUpdateHomeTopView()
                }
            }, 300)
        }
    }

    // 更新登录入口状态
    private fun doUpdateHomeTopView() {
        if (ApiManager.isLogin) {
            centerView.tv_login.visibility = View.GONE
            centerView.tv_retry.visibility = View.GONE
        } else {
            centerView.tv_login.visibility = View.VISIBLE
            centerView.tv_retry.visibility = View.VISIBLE
        }
    }

    // The bubble bounces in, stays 2 s, then fades out and is hidden; a null motion shows only the
    // text and leaves the idle counter as it is.
    private fun onlyShowText(text: String, motion: Motion?) {
        centerView.show_text.visibility = View.VISIBLE
        centerView.show_text.text = text
        ViewAnimator.bounceInThen(centerView.show_text, object : ViewAnimator.AnimationEndListener {
            override fun animEnd() {
                centerView.show_text.postDelayed(Runnable {
                    ViewAnimator.fadeOut(centerView.show_text, object : ViewAnimator.AnimationEndListener {
                        override fun animEnd() {
                            centerView.show_text.visibility = View.GONE
                        }
                    })
                }, 2000)
            }
        })
        motion?.let {
            motionCountDown = 0
            Hulua.getInstance().getPlayer().playMotion(live2dViewModelId, DownResManager.getInstance().resolveId(it.motionId ?: ""), 3)
        }
    }

    // Decodes the portrait at 200x200 with ARGB_4444, the same settings loadOwnerInfo uses for its
    // fallback.
    private fun updateUserInfo() {
        FrescoImageBuilder.create().setBitmapConfig(Bitmap.Config.ARGB_4444).setResizeOptions(200, 200).setView(centerView.user_img).setUri(ApiManager.userComponent.portrait).bind()
        centerView.user_name.text = ApiManager.userComponent.userName
        centerView.tv_gold_num.text = ApiManager.userComponent.coin.toString()
    }

    private fun initView() {
        // Login-gated: a logged-in tap sets isGotoCurAct so onPause keeps the avatar rendering
        // under the web page. The lambda runs only on a tap, after homeLauncherAction below has
        // been set.
        viewSwitchController?.setupOnlineActPanel({ url: String ->
            if (!ApiManager.isLogin) {
                homeLauncherAction.launchLoginDialog()
            } else {
                isGotoCurAct = true
                XTransprantWebActivity.start(context, url, "")
            }
        })

        homeLauncherAction = HomeLauncherAction(activity!!)
        // Through viewAction the manager reads the home state and reports the created model id.
        Live2DViewManager.getInstance().setupView(centerView.texture, viewAction, true)
        updateUserInfo()

        DensityUtils.setRoundCorner(centerView.user_img, 24f)
        doUpdateHomeTopView()
        viewSwitchController?.setupPanels()
        decorateViewModel.switchToMainHome()
        if (from == 4097) {
            centerView.tv_decorate_new.visibility = View.VISIBLE
        } else {
            centerView.tv_decorate_new.visibility = View.GONE
        }

        if ("release" == "release") {
            centerView.debug_tool.visibility = View.GONE
        } else {
            centerView.debug_tool.visibility = View.VISIBLE
        }
        // Uses live2dViewModelId as it stands now, which is still -1 unless onModelCreated has
        // already run.
        Hulua.getInstance().getPlayer().setModelFlag(live2dViewModelId, 0)
        // Logged-in users see user_info and the bubble panel; logged-out users see the start bar
        // instead.
        if (ApiManager.isLogin) {
            viewSwitchController?.homeBubblePanel?.show()
            centerView.user_info.visibility = View.VISIBLE
            centerView.home_top_start_bar.visibility = View.GONE
        } else {
            centerView.user_info.visibility = View.GONE
            centerView.home_top_start_bar.visibility = View.VISIBLE
        }
        // The new mark stays until gotoWallPaper clears the flag.
        centerView.tv_wallpaper_new.visibility = if (ApiManager.appSettings.isWallpaperNew) View.VISIBLE else View.GONE

    }


    // Builds the live wallpaper config from the user's latest resource, writes it as JSON, and
    // opens the system live wallpaper chooser for InteractionWallpaper.
    private fun gotoWallPaper() {
        ApiManager.eventTracker.onEventWithParams("clickWallpaper")
        homeStore.loadUserLatestRes(context!!) {
            val wrapperConfig = LWraperConfig(
                    it,
                    ArrayList<Motion>().let {
                        // Each motion is cloned, and the clone's id is resolved through
                        // DownResManager before it is added.
                        HomeManager.instance.getMotions().forEach { modifyMotionId ->
                            val copy = modifyMotionId.clone()
                            copy.motionId = DownResManager.getInstance().resolveId(copy.motionId ?: "")
                            it.add(copy)
                        }
                        it
                    },
                    HomeManager.instance.getLive2dResource()?.particleStreaks?.let {
                        if (!it.isNullOrEmpty()) {
                            DownResManager.getInstance().resolveId(HomeManager.instance.getLive2dResource()?.particleStreaks!![0].particleStreakId ?: "")
                        } else {
                            ""
                        }
                    } ?: ""
            )

            // 写入文件
            FileHelper.writeFile(FileHelper.getWraperConfigFile().getAbsolutePath(), GsonUtil.toJson(wrapperConfig))
            ApiManager.appSettings.isWallpaperNew = false
            centerView.tv_wallpaper_new.visibility = View.GONE
            WallpaperManager.getInstance(context).apply {
                // If InteractionWallpaper is already the live wallpaper, it is cleared before the
                // chooser opens.
                if (wallpaperInfo?.component == ComponentName(context!!, InteractionWallpaper::class.java)) clear()
            }

            // Standard intent that asks the system to preview and set the given live wallpaper
            // component.
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            val extra = ComponentName(context, InteractionWallpaper::class.java)
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, extra)
            startActivity(intent)
        }
    }

    private fun bindAction() {
        // A tap while page 1 shows flips to page 2; a tap at any other time fades the whole guide
        // out.
        centerView.guide_view.setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            guide_view_1.visibility.run {
                if (this == View.VISIBLE) {
                    guide_view_1.visibility = View.GONE
                    guide_view_2.visibility = View.VISIBLE
                } else {
                    ViewAnimator.fadeOut(guide_view, object : ViewAnimator.AnimationEndListener {
                        override fun animEnd() {
                            guide_view.visibility = View.GONE
                        }
                    })
                }
            }
        }
        centerView.iv_unlock_all_draw.setOnClickListener(UnlockDrawClickListener)
        // Logged-out taps open the login dialog; the first logged-in tap shows
        // WallpaperGuideDialog, and later taps go straight to gotoWallPaper.
        centerView.tv_wallpaper.setOnClickListener {
            ApiManager.musicComponent.playSound(MusicComponent.Companion.getSoundResPath() + "/normal_btn_click.mp3")
            //设置壁纸
            if (!ApiManager.isLogin) {
                ApiManager.eventTracker.onEventWithParams("clickLogin", "from", "index")
                homeLauncherAction.launchLoginDialog()
                return@setOnClickListener
            } else {
                if (!ApiManager.appSettings.isWallpaperTipShown) {
                    // The flag is set before the dialog shows, so the dialog appears at most once
                    // even if it is dismissed without continuing.
                    ApiManager.appSettings.isWallpaperTipShown = true
                    DialogUtil.show(
                            WallpaperGuideDialog(context!!) {
                                gotoWallPaper()
                            })
                } else {
                    gotoWallPaper()
                }
            }

        }
        // Opens the user's house when logged in; otherwise it shows a LoginDialog directly rather
        // than through homeLauncherAction.
        centerView.user_info.setOnClickListener { v ->
            StringUtils.preventDoubleClick(v, 300)
            ApiManager.musicComponent.playSound(MusicComponent.Companion.getSoundResPath() + "/normal_btn_click.mp3")
            if (ApiManager.isLogin) {
                ActivityNavigator.launchIntent(context, Intent(context, MyHouseActivity::class.java))
            } else {
                context?.let {
                    ApiManager.eventTracker.onEventWithParams("clickLogin", "from", "index")
                    DialogUtil.show(LoginDialog(context!!))
                }
            }
        }
        centerView.tv_enter_world.setOnClickListener { v ->
            StringUtils.preventDoubleClick(v, 300)
            ApiManager.musicComponent.playSound(MusicComponent.Companion.getSoundResPath() + "/normal_btn_click.mp3")
            if (!ApiManager.isLogin) {
                ApiManager.eventTracker.onEventWithParams("clickLogin", "from", "main_tab3")
                homeLauncherAction.launchLoginDialog()
            } else {
                ApiManager.eventTracker.onEventWithParams("clickTab", "from", "2", "to", "3")
                ActivityNavigator.launchIntent(context, Intent(context, WorldActivity::class.java))
            }
        }
        // Both study room buttons need login and an honor count above 0; a missing user bean
        // counts as 0 and shows a tip instead.
        centerView.btn_create_study_room.setOnClickListener { view ->
            StringUtils.preventDoubleClick(view, 300)
            if (!ApiManager.isLogin) {
                homeLauncherAction.launchLoginDialog()
            } else {
                if ((ApiManager.userComponent.userBean?.honorCount ?: 0) > 0) {
                    createStudyRoom()
                } else {
                    DialogUtil.showTips(activity!!, "comment", "你尚未通过元音新人考试，还不能创建自习室", { }, { })
                }
            }
        }
        centerView.btn_join_study_room.setOnClickListener { view ->
            StringUtils.preventDoubleClick(view, 300)
            if (!ApiManager.isLogin) {
                homeLauncherAction.launchLoginDialog()
            } else {
                if ((ApiManager.userComponent.userBean?.honorCount ?: 0) > 0) {
                    // 跳转
                    JoinStudyRoomActivity.start(context)
                } else {
                    DialogUtil.showTips(activity!!, "comment", "你尚未通过元音新人考试，还不能加入自习室", { }, { })
                }

            }
        }
        centerView.tv_deco_album.setOnClickListener { v ->
            StringUtils.preventDoubleClick(v, 300)
            if (!ApiManager.isLogin) {
                homeLauncherAction.launchLoginDialog()
            } else {
                if (context != null) {
                    DecoSuitAlbumActivity.start(context!!)
                }
            }
        }

        centerView.tv_login.setOnClickListener { view ->
            StringUtils.preventDoubleClick(view, 300)
            ApiManager.musicComponent.playSound(MusicComponent.Companion.getSoundResPath() + "/normal_btn_click.mp3")

            if (!ApiManager.isLogin) {
                ApiManager.eventTracker.onEventWithParams("clickLogin", "from", "index")
                homeLauncherAction.launchLoginDialog()
            }
        }
        // Opens gold recharge without a login check.
        centerView.tv_gold_num.setOnClickListener { v ->
            StringUtils.preventDoubleClick(v, 300)
            ApiManager.musicComponent.playSound(MusicComponent.Companion.getSoundResPath() + "/normal_btn_click.mp3")
            context?.let {
                GoldRechargeActivity.go(context!!)
            }
        }

        // Hides the unread bubble locally before handing the tap to homeLauncherAction.
        centerView.iv_message.setOnClickListener { view ->
            StringUtils.preventDoubleClick(view, 300)
            ApiManager.musicComponent.playSound(MusicComponent.Companion.getSoundResPath() + "/normal_btn_click.mp3")
            little_bubble.visibility = View.GONE
            homeLauncherAction.launchWhenClickMessage()
        }

        // shoot and edit_profile_head share the event tracking and differ only in debounce and the
        // flag passed to providerShootAction.
        centerView.shoot.setOnClickListener { v ->
            StringUtils.preventDoubleClick(v, 500)
            ApiManager.musicComponent.playSound(MusicComponent.Companion.getSoundResPath() + "/normal_btn_click.mp3")
            ApiManager.eventTracker.onEventWithParams("takePhoto", "motion_id", Live2DViewManager.getInstance().currentMotionId())
            recordController.providerShootAction(false)
        }
        centerView.edit_profile_head.setOnClickListener { v ->
            StringUtils.preventDoubleClick(v, 500)
            ApiManager.musicComponent.playSound(MusicComponent.Companion.getSoundResPath() + "/normal_btn_click.mp3")
            ApiManager.eventTracker.onEventWithParams("takePhoto", "motion_id", Live2DViewManager.getInstance().currentMotionId())
            recordController.providerShootAction(true)
        }
        centerView.debug_tool.setOnClickListener { v ->
            StringUtils.preventDoubleClick(v, 300)
            ApiManager.musicComponent.playSound(MusicComponent.Companion.getSoundResPath() + "/normal_btn_click.mp3")
            ActivityNavigator.launch(activity, DebugToolsActivity::class.java)
        }
        // Both subjects update the same coin text; both are removed in onDestroy.
        goodsStore.virtualCoinSubject.addObserver(coinObserver)
        goodsStore.dressChipSubject.addObserver(coinObserver)

        // Observed with this fragment's lifecycle. QQLoginSucc and WxLoginSucc are handled the
        // same way: token and user are saved and the login dialog closes. A null loginResult or
        // any other status is ignored.
        ApiManager.eventBus.with("third_login_result").observe(this, Observer<Any> {
            if (it is LoginResultStatus) {
                if (it is LoginResultStatus.QQLoginSucc) {
                    if (it.loginResult == null) {
                        return@Observer
                    }
                    ApiManager.userComponent.saveToken(it.loginResult!!.token)
                    ApiManager.userComponent.saveUser(it.loginResult!!.user)
                    homeLauncherAction.dissmissLoginDialog()
                } else if (it is LoginResultStatus.WxLoginSucc) {
                    if (it.loginResult == null) {
                        return@Observer
                    }
                    ApiManager.userComponent.saveToken(it.loginResult!!.token)
                    ApiManager.userComponent.saveUser(it.loginResult!!.user)
                    homeLauncherAction.dissmissLoginDialog()
                }
            }
        })
    }

    // While an online activity page is open, the view action stays attached and rendering
    // continues; idle ticking stops in both cases.
    override fun onPause() {
        super.onPause()
        if (!isGotoCurAct) {
            Live2DViewManager.getInstance().detachViewAction(viewAction)
            Live2DViewManager.getInstance().pauseRender()
        }
        motionCountDownProgress.stop()
    }

    // Only ext_from 4098 is acted on, by simulating a click on photo_house.
    override fun onNewIntent(intent: Intent?) {
        if ((intent?.getIntExtra("ext_from", -1)
                        ?: -1) == 4098) {
            photo_house.performClick()
        }
    }

    // Clearing isGotoCurAct here makes the next onPause pause rendering again.
    override fun onResume() {
        super.onResume()
        isGotoCurAct = false
        StatusBarUtils.setImmersive(activity)
        // Model reactivation is skipped while no model id is known; the texture is bound either
        // way.
        if (live2dViewModelId != -1) {
            Live2DViewManager.getInstance().setActive(true)
            HomeManager.instance.setCurModelId(live2dViewModelId)
        }

        Live2DViewManager.getInstance().bindTexture(centerView.texture)

        Live2DViewManager.getInstance().showModel(live2dViewModelId, true)
        Hulua.getInstance().getPlayer().setModelState(live2dViewModelId, 1)
        requestUnReadMsgPoint()
        motionCountDownProgress.start()
        centerView.tv_gold_num.text = ApiManager.userComponent.coin.toString()
        // The coin text first shows the cached value, then goodsStore reloads it when logged in.
        if (ApiManager.isLogin) {
            goodsStore.loadVirtualCoin()
        }
        viewSwitchController?.onResume()
    }

    // Shows a loading dialog that is dismissed on any result; on success it enters the room titled
    // with the user name, with empty strings for a missing background url or ids.
    private fun createStudyRoom() {

        ApiManager.eventTracker.onEvent("createRoom")
        val b: Dialog = LoadingDialog(context, "创建自习室中...")
        DialogUtil.show(b)
        apiStore.requestCreateStudyRoom({ isSucc: Boolean, info: LChatRoomInfo? ->
            b.dismiss()
            if (isSucc && context != null) {
                // 跳转到自习室
                val title = "${ApiManager.userComponent.userName}的自习室"
                val bgUrl = info?.theme?.url ?: ""
                val huluaRoomId = info?.roomId ?: ""
                val chatRoomId = info?.chatRoomId ?: ""
                ChatRoomNav.enterStudyRoom(context!!, title, bgUrl, huluaRoomId, chatRoomId)
            }
        })
    }

    // Undoes most registrations made in initObserver and bindAction and releases the avatar view;
    // recordController is created here if it was never used.
    override fun onDestroy() {
        super.onDestroy()
        goodsStore.virtualCoinSubject.removeObserver(coinObserver)
        goodsStore.dressChipSubject.removeObserver(coinObserver)
        IMNotifyManager.getInstance().unreadEvent.removeObserver(tipsObserver)
        configStore.unLockAllDrawEvent.removeObserver(unLockAllDrawObserver)
        this.homeStore.onDestroy()
        HuluaManager.getInstance().removeMessageListener(huluaTouchListener)
        loginObserver?.let { ApiManager.loginComponent.removeLoginObserver(it) }
        viewSwitchController?.onDestroy()
        Live2DViewManager.getInstance().releaseView(centerView.texture)
        Live2DViewManager.getInstance().removeLoadingView(centerView.texture_loading as View)
        recordController.onDestroy()
        SyncResManager.inst().avatarSyncEvent.removeObserver(remoteAvatarCoverLocalObserver)
        HomeManager.instance.taskUpdateEvent.onDestroy()
    }

    // Returns false on the main home so the host handles back. Otherwise it consumes the press,
    // leaving the decorate detail first or else stepping back one view state; the latter also
    // happens when viewSwitchController is null.
    override fun onBackPressed(): Boolean {
        if (decorateViewModel.isMainHome()) {
            return false
        }
        if (viewSwitchController?.backDecorateDetail() != true) {
            decorateViewModel.backToLastViewState()
        }
        return true
    }

    fun showHomeGuide() {
        // Shown once: the flag is set before the guide appears, and the guide always starts on
        // page 1.
        if (!ApiManager.appSettings.isHomeGuideShown) {
            //执行第一次引导图
            ApiManager.appSettings.isHomeGuideShown = true
            guide_view?.setVisibility(View.VISIBLE)
            guide_view_1.visibility = View.VISIBLE
            guide_view_2.visibility = View.GONE
            guide_view?.bringToFront()
            ViewAnimator.bounceIn(guide_view)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    fun getCurrentTextureView(): View = centerView.texture

    /**
     * The host activity shows the home page again: the user's info and coins are loaded anew.
     */
    fun refresh() {
        updateUserInfo()
        loadOwnerInfo()
        hasUnLockDraw()
    }

    /**
     * True while an online activity page opened from the home page is showing, so the avatar
     * keeps rendering under it.
     */
    fun setWebShowing(showing: Boolean) {
        // onResume resets this to false regardless of the value set here.
        isGotoCurAct = showing
    }

}
