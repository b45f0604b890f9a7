/*
 * Switches the home screen between its view states (main home, photo home, wear and face
 * decoration, modelling, backup) by watching an integer state from DecorateViewModel and showing,
 * hiding and animating the matching views and panels. Click handlers set up in init only call
 * switch methods on the view model. The view model's LiveData then calls refreshView, which logs
 * how long the last page was shown, swaps the visible controls and tells the model layer which
 * scene is active. Wear and face edits run through ComponentManager's undo history and snapshots:
 * leaving with unsaved changes asks for confirmation and reverts the Live2D view, while confirming
 * syncs resources before going back. The isAnimRun flag is cleared from animation-end callbacks,
 * and any state change that arrives while it is set is dropped rather than queued.
 */
package com.telvifen.features.home

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.mivino.hulua.Hulua
import com.telvifen.R
import com.telvifen.features.gold.GoldRechargeActivity
import com.telvifen.features.gold.LucklyDrawActivity
import com.telvifen.features.home.decorate.DecoratePanel
import com.telvifen.features.home.decorate.UnlockDecoPanel
import com.telvifen.features.home.helper.HomeViewHelper
import com.telvifen.features.home.manager.ComponentManager
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2DViewManager
import com.telvifen.features.home.manager.Live2dActionManager
import com.telvifen.features.home.manager.SyncResManager
import com.telvifen.features.home.motionandposter.PosterPanel
import com.telvifen.features.home.view.SuitBackupItem
import com.telvifen.features.home.view.SuitPanel
import com.telvifen.hulua.Live2dTextureView
import com.telvifen.model.viewmodel.DecorateViewModel
import com.telvifen.views.login.LoginDialog
import com.message.presentation.components.ApiManager
import com.message.presentation.components.MusicComponent
import com.message.presentation.components.EventSubject
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.DecoItem
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.util.track.PageTimer
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.LTextView
import com.message.presentation.view.dialog.ConfirmDialog
import com.message.presentation.view.toast.ToastUtils

/**
 * Keeps no view references of its own. Every view is looked up by id in rootView each time it is
 * used, so the layout passed as rootView must hold every id used here. The context is cast to
 * Activity and LifecycleOwner in several places, so it must be both.
 */
class ViewSwitchController(
    var context: Context,
    var decorateViewModel: DecorateViewModel,
    var rootView: ViewGroup
) {

    /**
     * Panels stay null until the matching setup method creates them and adds them to rootView.
     * Every use goes through a null check or a safe call, so a state change before setupPanels
     * just skips that panel.
     */
    private var suitPanel: SuitPanel? = null
    private var unlockPanel: UnlockDecoPanel? = null
    var posterPanel: PosterPanel? = null
    private var facePanel: DecoratePanel? = null
    private var wearPanel: DecoratePanel? = null
    /**
     * Created only by setupOnlineActPanel, which setupPanels does not call, so it can stay null
     * even after the other panels exist.
     */
    var onlineActsPanel: OnlineActivityPanel? = null
    var homeBubblePanel: HomeBubblePanel? = null
    /**
     * Set at the start of refreshView and cleared by whichever animation-end callback fires first,
     * or directly where no animation will run. While it is true, refreshView ignores new states.
     */
    private var isAnimRun = false
    /**
     * Separate guard for the suit list drop-down, so a toggle tap during its fade or arrow
     * rotation is ignored instead of starting a second animation.
     */
    private var isSuitSettingAnim = false
    /**
     * The state shown before the current refreshView call, used only to decide which stay-time
     * event to log. Property initializers run after the constructor parameters are stored, so
     * decorateViewModel can be read here. With MAIN_HOME as the start value, the first refresh
     * logs nothing.
     */
    private var lastType = decorateViewModel.MAIN_HOME
    /**
     * Start time in milliseconds of the page now shown, or -1 until init runs. refreshView
     * subtracts it from the current time to get the logged stay duration.
     */
    private var curTime: Long = -1
    private val TAG = "ViewSwitchController"

    /**
     * Wires every click handler and observer. It must run once the views in rootView exist and
     * while the context is an Activity that is also a LifecycleOwner.
     */
    fun init() {
        // Starts timing the main home page, which is the first state shown.
        curTime = System.currentTimeMillis()
        initView()
        rootView.findViewById<ImageView>(R.id.photo_house).setOnClickListener {
            // Each handler first blocks repeat taps on the same view for 300 ms and plays the
            // shared click sound before acting.
            StringUtils.preventRepeatClick(it, 300)
            ApiManager.soundPlayer().play(MusicComponent.audioDir() + "/normal_btn_click.mp3")
            decorateViewModel.switchToPhotoHome()
        }
        rootView.findViewById<ImageView>(R.id.photo_ic_back).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            ApiManager.soundPlayer().play(MusicComponent.audioDir() + "/normal_btn_click.mp3")
            decorateViewModel.switchToMainHome()
        }
        rootView.findViewById<LTextView>(R.id.back_up).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            ApiManager.soundPlayer().play(MusicComponent.audioDir() + "/normal_btn_click.mp3")
            decorateViewModel.switchToBackupFunc()
        }
        rootView.findViewById<ImageView>(R.id.decorate).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            ApiManager.soundPlayer().play(MusicComponent.audioDir() + "/normal_btn_click.mp3")
            decorateViewModel.switchToAppear()
            // The "new" badge on the decorate entry is hidden for good after the first tap.
            // Nothing in this class shows it again.
            rootView.findViewById<ImageView>(R.id.tv_decorate_new).visibility = View.GONE
        }
        rootView.findViewById<ImageView>(R.id.deco_back).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            ApiManager.soundPlayer().play(MusicComponent.audioDir() + "/normal_btn_click.mp3")
            backDecorateDetail()
        }
        rootView.findViewById<LBoldTextView>(R.id.deco_face_cancel).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            ApiManager.soundPlayer().play(MusicComponent.audioDir() + "/normal_btn_click.mp3")
            backDecorateDetail()
        }
        rootView.findViewById<LBoldTextView>(R.id.deco_confirm).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            ApiManager.soundPlayer().play(MusicComponent.audioDir() + "/normal_btn_click.mp3")
            // Confirm saves whichever editor is open by syncing its resources, and leaves the
            // editor only from the sync callback. In any other state the tap does nothing.
            if (decorateViewModel.isDecorateAppear()) {
                SyncResManager.inst().syncWearRes {
                    decorateViewModel.backToLastViewState()
                }
            } else if (decorateViewModel.isDecorateFace()) {
                SyncResManager.inst().syncFaceRes {
                    decorateViewModel.backToLastViewState()
                }
            }
        }
        rootView.findViewById<ImageView>(R.id.deco_face).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            ApiManager.soundPlayer().play(MusicComponent.audioDir() + "/normal_btn_click.mp3")
            decorateViewModel.switchToDecorateFace()
        }
        rootView.findViewById<LTextView>(R.id.ll_modelling).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            ApiManager.soundPlayer().play(MusicComponent.audioDir() + "/normal_btn_click.mp3")
            decorateViewModel.switchToModelling()
        }
        rootView.findViewById<LBoldTextView>(R.id.tv_retry).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            ApiManager.soundPlayer().play(MusicComponent.audioDir() + "/normal_btn_click.mp3")
            // On retry confirmation the Live2D view in R.id.texture is reloaded. The cast fails if
            // that view is not a Live2dTextureView.
            DialogUtil.showRetryDialog(context as Activity) {
                HomeViewHelper.reloadLive2d(
                    context as Activity,
                    rootView.findViewById<View>(R.id.texture) as Live2dTextureView
                )
            }
        }
        // Each state value the view model publishes goes straight to refreshView. Observing with
        // the context as LifecycleOwner stops delivery when that owner is destroyed.
        decorateViewModel.getCurContextLiveData().observe(context as LifecycleOwner, Observer<Int> {
            refreshView(it)
        })
        val subject: PublishSubject<Any> = ApiManager.eventBus().subject("key_close_photo_save")
        // When the photo save screen signals it is closing, the switch back to main home waits 500
        // ms instead of happening at once.
        subject.observe(context as LifecycleOwner, Observer<Any> {
                rootView.postDelayed(Runnable {
                    decorateViewModel.switchToMainHome()
                }, 500)
        })
        // Unlike the LiveData observers, this subscription is not bound to a lifecycle, so
        // onDestroy has to end it. The payload must be an Int, otherwise the cast throws.
        ApiManager.eventBus().event("key_use_my_backpack_good").subscribe { o: Any ->
            val intType = o as Int
            // Values 1 and 2 open the lucky draw screen. Any other value, for example 3, fakes a
            // tap on the decorate button, which opens the wear editor and hides its badge.
            if (intType != 1 && intType != 2) {
                rootView.findViewById<ImageView>(R.id.decorate).performClick()
            } else {
                LucklyDrawActivity.start(context)
            }
        }
        rootView.findViewById<LTextView>(R.id.suit_setting).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            ApiManager.soundPlayer().play(MusicComponent.audioDir() + "/normal_btn_click.mp3")
            // The suit list's visibility is the toggle state: GONE means closed, so a tap opens
            // it; any other value means open, so a tap closes it.
            if (rootView.findViewById<LinearLayout>(R.id.ll_suit).visibility == View.GONE) {
                showllSuitView()
            } else {
                hidellSuitView()
            }
        }
        rootView.findViewById<LTextView>(R.id.debug_tool).setOnClickListener { }
    }

    fun showllSuitView() {
        // Does nothing while the drop-down is animating or already open, so repeated calls are
        // harmless.
        if (isSuitSettingAnim) {
            return
        } else if (rootView.findViewById<LinearLayout>(R.id.ll_suit).visibility == View.VISIBLE) {
            return
        }
        isSuitSettingAnim = true
        // The list must be VISIBLE before fading in, because a GONE view would not show the
        // animation.
        rootView.findViewById<LinearLayout>(R.id.ll_suit).visibility = View.VISIBLE
        // The arrow turns from 0 to 180 degrees while the list fades in. Both callbacks clear the
        // guard, so the first one to finish unlocks the toggle.
        ViewAnimator.rotate(rootView.findViewById<ImageView>(R.id.suit_arrow), 0F, 180F) {
            isSuitSettingAnim = false
        }
        ViewAnimator.fadeIn(rootView.findViewById<LinearLayout>(R.id.ll_suit)) {
            isSuitSettingAnim = false
        }
    }

    /**
     * Unlike showllSuitView it does not check whether the list is already hidden. It only skips
     * while an animation runs, so a closed list can be faded out again.
     */
    fun hidellSuitView() {
        if (isSuitSettingAnim) return
        isSuitSettingAnim = true
        ViewAnimator.fadeOut(rootView.findViewById<LinearLayout>(R.id.ll_suit)) {
            // The list is set to GONE only after the fade ends, so it stays on screen during the
            // fade-out.
            rootView.findViewById<LinearLayout>(R.id.ll_suit).visibility = View.GONE
            isSuitSettingAnim = false
        }
        ViewAnimator.rotate(rootView.findViewById<ImageView>(R.id.suit_arrow), 180F, 0F) {
            isSuitSettingAnim = false
        }
    }

    /**
     * Handles a back action inside the decorate flow and returns true when it used it. The caller
     * can treat false as "not handled here".
     */
    fun backDecorateDetail(): Boolean {
        // An open unlock panel takes priority: it gets the back press before any editor cancel
        // logic runs.
        if (unlockPanel != null && unlockPanel!!.isShowing()) {
            unlockPanel?.onBackPress()
            return true
        }
        // Otherwise an open wear or face editor is left through its cancel path, which may first
        // ask to discard unsaved changes.
        if (decorateViewModel.isDecorateAppear()) {
            onCancelWearOperations()
            return true
        } else if (decorateViewModel.isDecorateFace()) {
            onCancelDecorateFaceOptions()
            return true
        }
        return false
    }

    /**
     * Builds one SuitBackupItem per suit slot in ll_suit, in index order, so child position j
     * always matches suit index j.
     */
    private fun initView() {
        for (i in 0 until decorateViewModel.SUIT_CONUT) {
            val item = SuitBackupItem(context)
            // Each label is a fixed prefix plus the 1-based slot number, so slot 0 ends in 1 and
            // slot 2 ends in 3.
            item.setName(i, "装扮" + (i + 1))
            val lp =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.bottomMargin = DensityUtils.dp2px(10f)
            item.setLayoutParams(lp)
            // Item clicks come in through a lifecycle-bound observer with isInit false, so a tap
            // really switches suits.
            item.observeClickEvent(context as LifecycleOwner, Observer<Int> { onSuitBackupItemClick(it, false) })
            rootView.findViewById<LinearLayout>(R.id.ll_suit).addView(item)
        }
        // The startup call uses isInit true: it only highlights the current suit and sets the
        // label, without reloading the model or touching edit history.
        onSuitBackupItemClick(HomeManager.getInstance().getCurSuitIndex(), true)
    }

    /**
     * Splits startup highlighting from a real user switch, which may show a dialog and reload the
     * model.
     */
    private fun onSuitBackupItemClick(index: Int, isInit: Boolean) {
        if (!isInit) {
            switchSuitState(index)
        } else {
            refreshSuitContainerView(index)
        }
    }

    /**
     * Marks the child at index as active and every other child as inactive, then copies the active
     * item's text onto the suit_setting label. An index outside the child range leaves every item
     * inactive and the label unchanged. Every child must be a SuitBackupItem or the cast throws.
     */
    private fun refreshSuitContainerView(index: Int) {
        for (j in 0 until rootView.findViewById<LinearLayout>(R.id.ll_suit).childCount) {
            if (j == index) {
                (rootView.findViewById<LinearLayout>(R.id.ll_suit).getChildAt(j) as SuitBackupItem).active()
                rootView.findViewById<LTextView>(R.id.suit_setting)
                    .setText((rootView.findViewById<LinearLayout>(R.id.ll_suit).getChildAt(j) as SuitBackupItem).getText())
            } else {
                (rootView.findViewById<LinearLayout>(R.id.ll_suit).getChildAt(j) as SuitBackupItem).inActive()
            }
        }
        // Picking a suit always closes the drop-down afterward.
        hidellSuitView()
    }

    private fun switchSuitState(suitIndex: Int) {
        // Picking the suit already in use is a no-op, so no dialog and no model reload.
        if (HomeManager.getInstance().getCurSuitIndex() == suitIndex) {
            return
        }
        // With unsaved wear edits the user must confirm first, because the switch discards them.
        // Declining runs an empty callback and keeps the current suit.
        if (ComponentManager.getInstance().isHasOptForSuit("wear_type")) {
            DialogUtil.showSwitchSuitDialog(HomeManager.getInstance().getCurSuitIndex(), {}) {
                switchSuitStateFinal(suitIndex)
            }
        } else {
            switchSuitStateFinal(suitIndex)
        }
    }

    private fun switchSuitStateFinal(suitIndex: Int) {
        // The old index must be read before setCurSuitIndex, because the model swap below needs
        // both the old and the new index.
        val oldSuitIndex = HomeManager.getInstance().getCurSuitIndex()
        refreshSuitContainerView(suitIndex)
        HomeManager.getInstance().setCurSuitIndex(suitIndex)
        // The Live2D model swap happens after the new index is stored, so anything reading the
        // current suit during the swap already sees the new one.
        Live2DViewManager.getInstance().switchMyModelWithIndex(oldSuitIndex, suitIndex)
        // Undo history and the current edit history are reset so that no undo can reach across
        // suits. The tab type is then set again on the new suit.
        ComponentManager.getInstance().clearUndoRedoHistoryInfo()
        ComponentManager.getInstance().resetCurOptHistory()
        ComponentManager.getInstance()
            .setCurTabType("wear_type", ComponentManager.getInstance().curTabType)
        Live2dActionManager.getInstance().refreshCurPanelWhenSwitchSuit()
        // Finally clears pending wear operations so the new suit starts with a clean wear state.
        ComponentManager.getInstance().onCancelWearOpt()
    }

    /**
     * Leaves the face editor. With unsaved face edits a confirmation dialog appears: confirming
     * reverts the view from the two face snapshots, while declining does nothing and stays in the
     * editor.
     */
    private fun onCancelDecorateFaceOptions() {
        if (ComponentManager.getInstance().isHasOptForSuit("face_type")) {
            DialogUtil.showConfirmDialog("五官设置尚未保存，确定退出吗？", {
                Live2DViewManager.getInstance().onCancelFaceOptForView(
                    ComponentManager.getInstance().wearFaceComponentSnapChat,
                    ComponentManager.getInstance().faceOriginComponentSnapChat
                )
                // Both paths end the same way: clear the face history, take a new baseline
                // snapshot, then go back to the previous view state.
                ComponentManager.getInstance().clearFaceUndoRedoHistoryInfo()
                ComponentManager.getInstance().createOriginWearSnapChat()
                decorateViewModel.backToLastViewState()
            }, {})
        } else {
            ComponentManager.getInstance().clearFaceUndoRedoHistoryInfo()
            ComponentManager.getInstance().createOriginWearSnapChat()
            decorateViewModel.backToLastViewState()
        }
    }

    /**
     * Leaves the wear editor. cancelAction runs when the user declines to discard unsaved wear
     * edits and defaults to doing nothing.
     */
    private fun onCancelWearOperations(cancelAction: () -> Unit = {}) {
        if (ComponentManager.getInstance().isHasOptForSuit("wear_type")) {
            DialogUtil.showConfirmDialog("装扮设置尚未保存，确定退出吗？", {
                // Confirming reverts the Live2D view to the wear snapshot taken when editing
                // began, before history is cleared and a new snapshot becomes the baseline.
                Live2DViewManager.getInstance().onCancelWearOptForView(ComponentManager.getInstance().wearOriginComponentSnapChat)
                ComponentManager.getInstance().clearUndoRedoHistoryInfo()
                ComponentManager.getInstance().createWearSnapChat()
                decorateViewModel.backToLastViewState()
            }, cancelAction)
        } else {
            ComponentManager.getInstance().clearUndoRedoHistoryInfo()
            ComponentManager.getInstance().createWearSnapChat()
            decorateViewModel.backToLastViewState()
        }
    }

    /**
     * Applies one view state. Each branch starts show or hide animations whose end callbacks clear
     * isAnimRun, and several of them skip work when a view is already in the target visibility.
     */
    private fun refreshView(type: Int) {
        // A state that arrives while a transition is running is dropped for good, not retried
        // later, so the screen keeps the earlier state.
        if (isAnimRun) return
        isAnimRun = true
        if (lastType == decorateViewModel.DECORATE_APPEAR && type == decorateViewModel.MAIN_HOME) {
            // Stay time is logged only when going from wear decoration to main home, or when
            // leaving photo home for any state. For example, with curTime 10000 and now 25000 the
            // duration sent is "15000".
            ApiManager.statistics().onEvent(
                "stayPage",
                "duration",
                (System.currentTimeMillis() - curTime).toString(),
                "position",
                "decorate"
            )
        } else if (lastType == decorateViewModel.PHOTO_HOME) {
            ApiManager.statistics().onEvent(
                "stayPage",
                "duration",
                (System.currentTimeMillis() - curTime).toString(),
                "position",
                "photography"
            )
        }
        // lastType is updated before branching, so even a state with no branch below counts as the
        // last state next time.
        lastType = type
        if (type == decorateViewModel.MAIN_HOME) {
            // The main home stay timer restarts on every return to main home.
            curTime = System.currentTimeMillis()
            // Views not measured yet: show them directly without animation
            if (rootView.findViewById<RelativeLayout>(R.id.home_top_start_bar).measuredHeight == 0 || rootView.findViewById<RelativeLayout>(
                    R.id.home_top_start_bar
                ).measuredWidth == 0
            ) {
                // With the top bar not yet measured, slide distances based on its size would be
                // zero. Showing the bars directly and clearing the flag here keeps the state
                // machine from locking.
                rootView.findViewById<RelativeLayout>(R.id.home_top_start_bar).visibility = View.VISIBLE
                rootView.findViewById<RelativeLayout>(R.id.main_func_btns).visibility = View.VISIBLE
                isAnimRun = false
            }
            showUserInfoView()
            showMainFuncsView()
            hidePhotoBackView()
            hidePhotoBottomBtns()
            hideDecorateTopBar()
            hideSuitBtns()
            // The bubble panel is shown only for a logged-in user, and the online activity panel
            // only once it reports data.
            if (ApiManager.isLogin()) homeBubblePanel?.show()
            if (onlineActsPanel?.isHasData() == true) onlineActsPanel?.show()
            if (facePanel != null) facePanel?.hide { isAnimRun = false }
            if (wearPanel != null) wearPanel?.hide { isAnimRun = false }
            if (posterPanel != null) posterPanel?.hide {
                object : ViewAnimator.AnimEndListener {
                    override fun animEnd() {
                        isAnimRun = false
                    }
                }
            }
            // If the backup suit panel left a previewed suit (tempIndex set, not -1 and different
            // from the current suit), the model is switched back from that preview to the current
            // suit and the panel is reset.
            if (suitPanel?.tempIndex != null && suitPanel?.tempIndex != -1 && suitPanel?.tempIndex != HomeManager.getInstance()
                    .getCurSuitIndex()
            ) {
                Live2DViewManager.getInstance()
                    .switchMyModelWithIndex(
                        suitPanel?.tempIndex!!,
                        HomeManager.getInstance().getCurSuitIndex()
                    )
                suitPanel?.reset()
            }
            // Returning home sets the text style from the current model id, then reports the main
            // scene (0) and state 1 for the current suit.
            HomeManager.getInstance().setShowTextStyle(HomeManager.getInstance().getMyModelId())
            Hulua.getInstance().getBridge().notifyScene(HomeManager.getInstance().getCurSuitId(), 0)
            Hulua.getInstance().getBridge().notifyState(HomeManager.getInstance().getCurSuitId(), 1)
        } else if (type == decorateViewModel.DECORATE_APPEAR || type == decorateViewModel.DECORATE_FACE_TO_WEAR) {
            // Stay timing restarts for the decorate page, and entering it is logged on every
            // arrival, including the return from the face editor.
            curTime = System.currentTimeMillis()
            ApiManager.statistics().onEvent("enterDecorate")
            hideUserInfoView()
            hideMainFuncsView()
            showDecorateTopBar()
            // Turns the face cancel control back into the face and back buttons, in case this
            // state follows the face editor.
            viewChangeToWearDecor()
            homeBubblePanel?.hide()
            onlineActsPanel?.hide {}
            // Only a direct entry to DECORATE_APPEAR discards pending wear changes.
            // DECORATE_FACE_TO_WEAR keeps them when coming back from the face editor.
            // As for the face editor below, before the panel shows and points history at its tab.
            if (type == decorateViewModel.DECORATE_APPEAR) {
                ComponentManager.getInstance().onCancelWearOpt()
            }
            if (facePanel != null) facePanel?.hide { isAnimRun = false }
            // Suit buttons appear and the decorate scene (1) is reported only once the wear panel
            // has finished showing, not at once.
            if (wearPanel != null) wearPanel
                ?.show {
                    showSuitBtns()
                    Hulua.getInstance().getBridge().notifyScene(HomeManager.getInstance().getCurSuitId(), 1)
                }
        } else if (type == decorateViewModel.DECORATE_FACE) {
            // Swaps the face and back buttons for the face cancel control, then hides the wear
            // panel.
            viewChangeToDecorateFace()
            if (wearPanel != null) wearPanel?.hide { isAnimRun = false }
            // Pending face operations are cleared before the face panel shows, so it opens on a
            // clean state; the face scene (2) is then reported.
            ComponentManager.getInstance().onCancelFaceOpt()
            facePanel?.show()
            homeBubblePanel?.hide()
            hideSuitBtns()
            Hulua.getInstance().getBridge().notifyScene(HomeManager.getInstance().getCurSuitId(), 2)
        } else if (type == decorateViewModel.PHOTO_HOME) {
            // The photo start time is also stored in PageTimer so that other screens can read it.
            curTime = System.currentTimeMillis()
            PageTimer.photoStartTime = curTime
            showPhotoHomeBackView()
            showPhotoBottomBtns()
            hideUserInfoView()
            hideMainFuncsView()
            onlineActsPanel?.hide {}
            homeBubblePanel?.hide()
            // Leaving for photo home closes the suit panel and resets the poster panel before
            // hiding it.
            if (suitPanel != null) suitPanel?.hide { isAnimRun = false }
            posterPanel?.reset()
            if (posterPanel != null) posterPanel?.hide {
                object : ViewAnimator.AnimEndListener {
                    override fun animEnd() {
                        isAnimRun = false
                    }
                }
            }
        } else if (type == decorateViewModel.MODELLING_FUNC) {
            // Modelling hides the home controls and shows the poster panel. Its back callback goes
            // back to the last view state.
            hideUserInfoView()
            hideMainFuncsView()
            hidePhotoBackView()
            if (posterPanel != null) posterPanel?.show()
            homeBubblePanel?.hide()
            onlineActsPanel?.hide {}
            hidePhotoBottomBtns()
        } else if (type == decorateViewModel.BACKUP_FUNC) {
            // Backup shows the suit panel and then hides the photo controls.
            if (suitPanel != null) suitPanel?.show()
            homeBubblePanel?.hide()
            // If both photo views are already gone, neither hide call below starts an animation
            // that would clear isAnimRun, so it is cleared here.
            if (rootView.findViewById<RelativeLayout>(R.id.photo_bottom_btns).visibility == View.GONE &&
                rootView.findViewById<ImageView>(R.id.photo_ic_back).visibility == View.GONE
            ) {
                isAnimRun = false
            }
            hidePhotoBottomBtns()
            hidePhotoBackView()
        }
    }

    /**
     * Does nothing if already GONE. Otherwise slides the suit buttons left by their own measured
     * width, then sets GONE and clears isAnimRun.
     */
    private fun hideSuitBtns() {
        if (rootView.findViewById<LinearLayout>(R.id.rl_suit_setting).visibility == View.GONE) {
            return
        }
        ViewAnimator.translateX(
            rootView.findViewById<LinearLayout>(R.id.rl_suit_setting),
            0f,
            -rootView.findViewById<LinearLayout>(R.id.rl_suit_setting).measuredWidth.toFloat(),
            false,
            200L
        ) {
            rootView.findViewById<LinearLayout>(R.id.rl_suit_setting).visibility = View.GONE
            isAnimRun = false
        }
    }

    private fun showSuitBtns() {
        rootView.findViewById<LinearLayout>(R.id.rl_suit_setting).visibility = View.VISIBLE
        // Starts off-screen to the left by the measured width plus 15dp and slides to 0. For
        // example, with width 200px at density 2 the start is -(200+30) = -230px.
        ViewAnimator.translateX(
            rootView.findViewById<LinearLayout>(R.id.rl_suit_setting),
            -(rootView.findViewById<LinearLayout>(R.id.rl_suit_setting).measuredWidth + DensityUtils.dp2px(
                15f
            )).toFloat(),
            0f,
            true,
            200L
        ) { isAnimRun = false }
    }

    /**
     * Fades the face and back buttons out and the face cancel control in. It returns at once if
     * the face button is already GONE, so a repeat call does not animate again.
     */
    private fun viewChangeToDecorateFace() {
        if (rootView.findViewById<ImageView>(R.id.deco_face).visibility == View.GONE) {
            return
        }
        ViewAnimator.fadeOut(rootView.findViewById<ImageView>(R.id.deco_face)) {
            rootView.findViewById<ImageView>(R.id.deco_face).visibility = View.GONE
            isAnimRun = false
        }
        ViewAnimator.fadeOut(rootView.findViewById<ImageView>(R.id.deco_back)) {
            rootView.findViewById<ImageView>(R.id.deco_back).visibility = View.GONE
            isAnimRun = false
        }
        // The cancel control must be VISIBLE before its fade-in for the animation to show.
        rootView.findViewById<LBoldTextView>(R.id.deco_face_cancel).visibility = View.VISIBLE
        ViewAnimator.fadeIn(rootView.findViewById<LBoldTextView>(R.id.deco_face_cancel)) { isAnimRun = false }
    }

    /**
     * Reverse of viewChangeToDecorateFace. It returns early when the face button is already
     * visible, which is the normal case when entering wear decoration straight from home.
     */
    private fun viewChangeToWearDecor() {
        if (rootView.findViewById<ImageView>(R.id.deco_face).visibility == View.VISIBLE) {
            return
        }
        rootView.findViewById<ImageView>(R.id.deco_face).visibility = View.VISIBLE
        ViewAnimator.fadeIn(rootView.findViewById<ImageView>(R.id.deco_face)) { isAnimRun = false }
        rootView.findViewById<ImageView>(R.id.deco_back).visibility = View.VISIBLE
        ViewAnimator.fadeIn(rootView.findViewById<ImageView>(R.id.deco_back)) { isAnimRun = false }
        ViewAnimator.fadeOut(rootView.findViewById<LBoldTextView>(R.id.deco_face_cancel)) {
            rootView.findViewById<LBoldTextView>(R.id.deco_face_cancel).visibility = View.GONE
            isAnimRun = false
        }
    }

    /**
     * Slides the decorate top bar down from 70dp above its place. It does nothing if the bar is
     * already visible.
     */
    private fun showDecorateTopBar() {
        if (rootView.findViewById<RelativeLayout>(R.id.deco_appear_top_bar).visibility == View.VISIBLE) {
            return
        }
        rootView.findViewById<RelativeLayout>(R.id.deco_appear_top_bar).visibility = View.VISIBLE
        // Alpha and translation are reset first, so an earlier partial animation cannot leave the
        // bar faded or shifted.
        rootView.findViewById<RelativeLayout>(R.id.deco_appear_top_bar).alpha = 1F
        rootView.findViewById<RelativeLayout>(R.id.deco_appear_top_bar).translationY = 0F
        rootView.findViewById<LBoldTextView>(R.id.deco_confirm).visibility = View.VISIBLE
        ViewAnimator.translateY(
            rootView.findViewById<RelativeLayout>(R.id.deco_appear_top_bar),
            (-DensityUtils.dp2px(70f)).toFloat(),
            0f,
            true,
            200L
        ) {
            // The bar and its confirm button become clickable only when the slide ends.
            rootView.findViewById<RelativeLayout>(R.id.deco_appear_top_bar).isClickable = true
            rootView.findViewById<LBoldTextView>(R.id.deco_confirm).isClickable = true
            isAnimRun = false
        }
    }

    /**
     * Hides the bar and confirm button at once, with no animation, so this call never clears
     * isAnimRun.
     */
    private fun hideDecorateTopBar() {
        if (rootView.findViewById<RelativeLayout>(R.id.deco_appear_top_bar).visibility == View.GONE) {
            return
        }
        rootView.findViewById<RelativeLayout>(R.id.deco_appear_top_bar).visibility = View.GONE
        rootView.findViewById<LBoldTextView>(R.id.deco_confirm).visibility = View.GONE
    }

    /**
     * Slides the photo bottom buttons down by their own measured height, then sets GONE. It does
     * nothing if they are already GONE.
     */
    private fun hidePhotoBottomBtns() {
        if (rootView.findViewById<RelativeLayout>(R.id.photo_bottom_btns).visibility == View.GONE) {
            return
        }
        ViewAnimator.translateY(
            rootView.findViewById<RelativeLayout>(R.id.photo_bottom_btns),
            0f,
            rootView.findViewById<RelativeLayout>(R.id.photo_bottom_btns).measuredHeight.toFloat(),
            false,
            200L
        ) {
            rootView.findViewById<RelativeLayout>(R.id.photo_bottom_btns).visibility = View.GONE
            isAnimRun = false
        }
    }

    /**
     * Slides the photo bottom buttons up from 70dp below their place, after resetting alpha and
     * translation. It does nothing if they are already visible.
     */
    private fun showPhotoBottomBtns() {
        if (rootView.findViewById<RelativeLayout>(R.id.photo_bottom_btns).visibility == View.VISIBLE) {
            return
        }
        rootView.findViewById<RelativeLayout>(R.id.photo_bottom_btns).visibility = View.VISIBLE
        rootView.findViewById<RelativeLayout>(R.id.photo_bottom_btns).alpha = 1F
        rootView.findViewById<RelativeLayout>(R.id.photo_bottom_btns).translationY = 0F
        ViewAnimator.translateY(
            rootView.findViewById<RelativeLayout>(R.id.photo_bottom_btns),
            DensityUtils.dp2px(70f).toFloat(),
            0f,
            true,
            200L
        ) { isAnimRun = false }
    }

    /**
     * A logged-in user gets the user info block faded in. Otherwise the start bar slides down from
     * 70dp above. Either way nothing happens if that view is already visible.
     */
    private fun showUserInfoView() {
        if (ApiManager.isLogin()) {
            if (rootView.findViewById<RelativeLayout>(R.id.user_info).visibility == View.VISIBLE) {
                return
            }
            rootView.findViewById<RelativeLayout>(R.id.user_info).visibility = View.VISIBLE
            rootView.findViewById<RelativeLayout>(R.id.user_info).alpha = 1F
            ViewAnimator.fadeIn(rootView.findViewById<RelativeLayout>(R.id.user_info)) { isAnimRun = false }
        } else {
            if (rootView.findViewById<RelativeLayout>(R.id.home_top_start_bar).visibility == View.VISIBLE) {
                return
            }
            rootView.findViewById<RelativeLayout>(R.id.home_top_start_bar).visibility = View.VISIBLE
            rootView.findViewById<RelativeLayout>(R.id.home_top_start_bar).alpha = 1F
            rootView.findViewById<RelativeLayout>(R.id.home_top_start_bar).translationY = 0F
            ViewAnimator.translateY(
                rootView.findViewById<RelativeLayout>(R.id.home_top_start_bar),
                (-DensityUtils.dp2px(70f)).toFloat(),
                0f,
                true,
                200L
            ) { isAnimRun = false }
        }
    }

    /**
     * Only main_top_right_btns is checked. When it is hidden, all four main groups are shown:
     * top-right slides in from the right by its width plus 15dp, the bottom bar rises 70dp, and
     * the other two fade in.
     */
    private fun showMainFuncsView() {
        if (rootView.findViewById<RelativeLayout>(R.id.main_top_right_btns).visibility == View.VISIBLE) {
            return
        }
        rootView.findViewById<RelativeLayout>(R.id.main_top_right_btns).visibility = View.VISIBLE
        rootView.findViewById<RelativeLayout>(R.id.main_top_right_btns).alpha = 1F
        rootView.findViewById<RelativeLayout>(R.id.main_top_right_btns).translationX = 0F
        ViewAnimator.translateX(
            rootView.findViewById<RelativeLayout>(R.id.main_top_right_btns),
            (rootView.findViewById<RelativeLayout>(R.id.main_top_right_btns).measuredWidth + DensityUtils.dp2px(
                15f
            )).toFloat(),
            0f,
            true,
            200L
        ) { isAnimRun = false }
        rootView.findViewById<RelativeLayout>(R.id.main_bottom_btns).visibility = View.VISIBLE
        rootView.findViewById<RelativeLayout>(R.id.main_bottom_btns).alpha = 1F
        rootView.findViewById<RelativeLayout>(R.id.main_bottom_btns).translationX = 0F
        ViewAnimator.translateY(
            rootView.findViewById<RelativeLayout>(R.id.main_bottom_btns),
            DensityUtils.dp2px(70f).toFloat(),
            0f,
            true,
            200L
        ) { isAnimRun = false }
        rootView.findViewById<RelativeLayout>(R.id.self_touch_root_view).visibility = View.VISIBLE
        ViewAnimator.fadeIn(rootView.findViewById<RelativeLayout>(R.id.self_touch_root_view)) { isAnimRun = false }
        rootView.findViewById<LinearLayout>(R.id.ll_study_room).visibility = View.VISIBLE
        ViewAnimator.fadeIn(rootView.findViewById<LinearLayout>(R.id.ll_study_room)) { isAnimRun = false }
    }

    /**
     * Fades out all four main groups and sets each to GONE when its fade ends. It does nothing if
     * the top-right group is already GONE.
     */
    private fun hideMainFuncsView() {
        if (rootView.findViewById<RelativeLayout>(R.id.main_top_right_btns).visibility == View.GONE) {
            return
        }
        ViewAnimator.fadeOut(rootView.findViewById<RelativeLayout>(R.id.main_top_right_btns)) {
            rootView.findViewById<RelativeLayout>(R.id.main_top_right_btns).visibility = View.GONE
            isAnimRun = false
        }
        ViewAnimator.fadeOut(rootView.findViewById<RelativeLayout>(R.id.main_bottom_btns)) {
            rootView.findViewById<RelativeLayout>(R.id.main_bottom_btns).visibility = View.GONE
            isAnimRun = false
        }
        ViewAnimator.fadeOut(rootView.findViewById<RelativeLayout>(R.id.self_touch_root_view)) {
            rootView.findViewById<RelativeLayout>(R.id.self_touch_root_view).visibility = View.GONE
            isAnimRun = false
        }
        ViewAnimator.fadeOut(rootView.findViewById<LinearLayout>(R.id.ll_study_room)) {
            rootView.findViewById<LinearLayout>(R.id.ll_study_room).visibility = View.GONE
            isAnimRun = false
        }
    }

    /**
     * Fades in the photo back button. It does nothing if the button is already visible.
     */
    private fun showPhotoHomeBackView() {
        if (rootView.findViewById<ImageView>(R.id.photo_ic_back).visibility == View.VISIBLE) {
            return
        }
        rootView.findViewById<ImageView>(R.id.photo_ic_back).visibility = View.VISIBLE
        rootView.findViewById<ImageView>(R.id.photo_ic_back).alpha = 1F
        ViewAnimator.fadeIn(rootView.findViewById<ImageView>(R.id.photo_ic_back)) { isAnimRun = false }
    }

    /**
     * There is no early return here, because either the user info block or the start bar may be
     * showing, depending on login. Each one is hidden only if it is not already GONE.
     */
    private fun hideUserInfoView() {
        if (rootView.findViewById<RelativeLayout>(R.id.user_info).visibility != View.GONE) {
            ViewAnimator.fadeOut(rootView.findViewById<RelativeLayout>(R.id.user_info)) {
                rootView.findViewById<RelativeLayout>(R.id.user_info).visibility = View.GONE
                isAnimRun = false
            }
        }
        // The start bar slides 70dp up before it is set to GONE, the reverse of its entry in
        // showUserInfoView.
        if (rootView.findViewById<RelativeLayout>(R.id.home_top_start_bar).visibility != View.GONE) {
            ViewAnimator.translateY(
                rootView.findViewById<RelativeLayout>(R.id.home_top_start_bar),
                0f,
                (-DensityUtils.dp2px(70f)).toFloat(),
                false,
                200L
            ) {
                rootView.findViewById<RelativeLayout>(R.id.home_top_start_bar).visibility = View.GONE
                isAnimRun = false
            }
        }
    }

    /**
     * Fades out the photo back button, then sets it GONE. It does nothing if it is already GONE.
     */
    private fun hidePhotoBackView() {
        if (rootView.findViewById<ImageView>(R.id.photo_ic_back).visibility == View.GONE) {
            return
        }
        ViewAnimator.fadeOut(rootView.findViewById<ImageView>(R.id.photo_ic_back)) {
            rootView.findViewById<ImageView>(R.id.photo_ic_back).visibility = View.GONE
            isAnimRun = false
        }
    }

    /**
     * Creates the online activity panel with the given callback and adds it to rootView with fixed
     * margins. This must happen before refreshView can show or hide it.
     */
    fun setupOnlineActPanel(callBack: (String) -> Unit) {
        onlineActsPanel = OnlineActivityPanel(context, callBack)
        HomeViewHelper.addPanelWithMargin(rootView, onlineActsPanel!!, 35f, 10f)
    }

    /**
     * The unlock panel reports a result code. After a cancel or a success, the decorate top bar,
     * wear buttons and wear panel come back.
     */
    private fun setupUnlockPanel() {
        unlockPanel = UnlockDecoPanel(context) { type: Int ->
            // 4097: unlock cancelled, 4098: unlock succeeded, 4099: gold recharge needed
            when (type) {
                4097 -> {
                    unlockPanel?.hide()
                    showDecorateTopBar()
                    viewChangeToWearDecor()
                    wearPanel?.show { showSuitBtns() }
                    // After a cancel, the wear change that triggered the unlock is undone, so the
                    // locked item is no longer applied.
                    ComponentManager.getInstance().undoForCancelUnlockDecor("wear_type")
                }
                4098 -> {
                    ToastUtils.makeText("解锁装扮成功").show()
                    unlockPanel?.hide()
                    showDecorateTopBar()
                    viewChangeToWearDecor()
                    wearPanel?.show { showSuitBtns() }
                }
                4099 -> {
                    // The locked item's change is undone first. Whatever is left in the history
                    // decides whether the user is asked about saving.
                    ComponentManager.getInstance().undo("wear_type")
                    if (ComponentManager.getInstance().isHasOptForSuit("wear_type")) {
                        // The dialog cannot be dismissed outside its buttons. The first callback
                        // drops the remaining edits and the second syncs them; both then leave the
                        // editor and open gold recharge after the unlock panel hides.
                        val dialog = ConfirmDialog(context,
                            "装扮设置尚未保存，需要保存已有操作吗？", "", "取消", "保存",
                            {
                                ComponentManager.getInstance().clearUndoRedoHistoryInfo()
                                ComponentManager.getInstance().createWearSnapChat()
                                decorateViewModel.backToLastViewState()
                                unlockPanel?.hide {
                                    GoldRechargeActivity.start(context)
                                }
                            },
                            {
                                SyncResManager.inst().syncWearRes {
                                    decorateViewModel.backToLastViewState()
                                    unlockPanel?.hide {
                                        GoldRechargeActivity.start(context)
                                    }
                                }
                            })
                        dialog.setCanceledOnTouchOutside(false)
                        dialog.setCancelable(false)
                        DialogUtil.showDialog(dialog)
                    } else {
                        // With nothing else to save, the editor is left without asking, and
                        // recharge opens once the unlock panel hides.
                        ComponentManager.getInstance().clearUndoRedoHistoryInfo()
                        ComponentManager.getInstance().createWearSnapChat()
                        decorateViewModel.backToLastViewState()
                        unlockPanel?.hide {
                            GoldRechargeActivity.start(context)
                        }
                    }
                }
                else -> {}
            }
        }
        HomeViewHelper.addPanel(rootView, unlockPanel!!)
    }

    /**
     * The poster panel's back callback returns to the previous view state.
     */
    private fun setupPosterPanel() {
        posterPanel = PosterPanel(context) {
            decorateViewModel.backToLastViewState()
        }
        HomeViewHelper.addLinearPanel(rootView, posterPanel!!)
    }

    /**
     * The backup suit panel's back callback returns to the previous view state.
     */
    private fun setupSuitDecPanel() {
        suitPanel = SuitPanel(context) {
            decorateViewModel.backToLastViewState()
        }
        HomeViewHelper.addLinearPanel(rootView, suitPanel!!)
    }

    /**
     * Only the bubble panel reacts to resume. The call is skipped if that panel was never created.
     */
    fun onResume() {
        homeBubblePanel?.onResume()
    }

    /**
     * Creates the face and wear decorate panels. The wear panel gets a layout callback and an item
     * click handler that opens the unlock flow.
     */
    private fun setupFaceAndWearPanel() {
        facePanel = DecoratePanel(context, "face_type")
        wearPanel = DecoratePanel(context, "wear_type", {
            // The wear panel's height is read 100 ms later, presumably once it has been laid out.
            // The suit buttons then sit 10dp above it: for example, 600px height at density 3
            // gives a bottom margin of 630px.
            rootView.postDelayed(Runnable {
                if (wearPanel != null) {
                    if (rootView.findViewById<LinearLayout>(R.id.rl_suit_setting) != null) {
                        (rootView.findViewById<LinearLayout>(R.id.rl_suit_setting).layoutParams as RelativeLayout.LayoutParams).bottomMargin =
                            wearPanel!!.getPanelHeight() + DensityUtils.dp2px(10f)
                        rootView.findViewById<LinearLayout>(R.id.rl_suit_setting).requestLayout()
                    }
                }
            }, 100)
        }) onItemClick@{ decoItem: DecoItem, view: View? ->
            if (!ApiManager.isLogin()) {
                // A guest who taps an item sees the login dialog. Its second callback undoes the
                // item change, resets history and snapshot, and leaves the editor.
                DialogUtil.showDialog(LoginDialog(context, {}, {
                    ComponentManager.getInstance().undoForCancelUnlockDecor("wear_type")
                    ComponentManager.getInstance().clearUndoRedoHistoryInfo()
                    ComponentManager.getInstance().createWearSnapChat()
                    decorateViewModel.backToLastViewState()
                }))
                return@onItemClick
            }
            hideDecorateTopBar()
            hideSuitBtns()
            // A logged-in tap hides the decorate controls, shows the unlock panel for the item's
            // goods id (empty when null) and hides the wear panel. Unlocking runs
            // onUnlockDecoItem.
            unlockPanel?.show(decoItem.goodsId ?: "") {
                onUnlockDecoItem(decoItem, view)
            }
            wearPanel?.hide {}
        }
        HomeViewHelper.addPanel(rootView, facePanel!!)
        HomeViewHelper.addPanel(rootView, wearPanel!!)
    }

    /**
     * After the goods are unlocked, history is cleared and a new wear snapshot is taken, so a
     * later cancel reverts to a state that includes the unlocked item.
     */
    private fun onUnlockDecoItem(decoItem: DecoItem, view: View?) {
        HomeManager.getInstance().unlockGoods(decoItem.goodsId)
        ComponentManager.getInstance().clearUndoRedoHistoryInfo()
        ComponentManager.getInstance().createWearSnapChat()
    }

    /**
     * Refreshes both decorate panels after login. Panels not yet created are skipped.
     */
    fun updateDecoratePanelWhenLogin() {
        wearPanel?.updateWhenLogin()
        facePanel?.updateWhenLogin()
    }

    /**
     * Ends only the backpack event subscription, since the LiveData observers stop with their
     * lifecycle owner.
     */
    fun onDestroy() {
        ApiManager.eventBus().event("key_use_my_backpack_good").onDestroy()
    }

    /**
     * The unlock panel is created after the wear panel, but the wear click handler reads
     * unlockPanel only when an item is tapped, so this order is safe for it.
     */
    fun setupPanels() {
        setupFaceAndWearPanel()
        setupSuitDecPanel()
        setupPosterPanel()
        setupUnlockPanel()
        setupHomeBubblePanel()
    }

    /**
     * Creates the bubble panel that refreshView shows on main home for logged-in users and hides
     * in every other state.
     */
    private fun setupHomeBubblePanel() {
        homeBubblePanel = HomeBubblePanel(context)
        HomeViewHelper.addPanel(rootView, homeBubblePanel!!)
    }

}
