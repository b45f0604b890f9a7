/*
 * A decoration panel for one category that pairs a horizontal tab strip with a vertical item list
 * and undo and redo buttons. The constructor inflates the layout, then initView wires both lists
 * and subscribes to the shared undo and redo events. Picking a tab calls refreshRecycleView, which
 * records the tab type with Live2dHistoryManager and replaces the list with one item built from
 * that tab's subtypes. show and hide slide and fade the root view over 300 ms, and show runs its
 * callbacks and the goods check only when its animation ends.
 */
package com.telvifen.features.home.decorate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.telvifen.R
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2dHistoryManager
import com.telvifen.features.home.view.NoConsumeEventRecycleView
import com.telvifen.model.beans.UndoRedoInfo
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.views.LLinearLayoutManager
import com.message.presentation.model.response.DecoItem
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils

/**
 * Both the primary and the two-argument constructors are private, so a panel can only be built
 * through the four-argument constructor, which supplies the category and callbacks.
 */
class DecoratePanel private constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Both heights are 200f on large screens and 167f otherwise, read once when the companion
         * object initializes; they are vars, so callers may overwrite them.
         */
        var FACE_PANEL_HEIGHT =
            if (DensityUtils.isLargeScreen()) 200f else 167f

        var WEAR_PANEL_HEIGHT =
            if (DensityUtils.isLargeScreen()) 200f else 167f


    }

    private var categoryType: String = ""
    private var heightChangeCallback: () -> Unit = {}
    private var unlockCallBack: (DecoItem, View?) -> Unit = { _, _ -> }
    private var mContext: Context? = null

    private constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(
        context: Context,
        categoryType: String,
        heightChangeCallback: () -> Unit = {},
        unlockCallBack: (DecoItem, View?) -> Unit = { _, _ -> }
    ) : this(context, null) {
        // The fields are assigned before onCreate and initView because initView hands these
        // callbacks to DecorateAdapter and reads categoryType; calling it earlier would pass the
        // empty defaults.
        this.categoryType = categoryType
        mContext = context
        this.heightChangeCallback = heightChangeCallback
        this.unlockCallBack = unlockCallBack
        onCreate()
        initView()
    }

    private var decoreateAdapter: DecorateAdapter? = null
    private var tabAdapter: TabAdapter? = null
    /**
     * Inflating with this as root adds the layout's children to the panel itself, which is what
     * lets every findViewById in this class resolve.
     */
    fun onCreate() {
        LayoutInflater.from(context).inflate(R.layout.panel_decorate, this)
    }

    private fun initView() {
        // 初始化设置 RecycleView
        decoreateAdapter = DecorateAdapter(context, heightChangeCallback, unlockCallBack)
        findViewById<NoConsumeEventRecycleView>(R.id.recycle_view).run {
            layoutManager = LLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = decoreateAdapter
            itemAnimator = RecyclerViewUtils.createItemAnimator()
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false // 关闭 item 变更动画
        }

        // The tab label text is the key used to look up the tab type, so it must match a key in
        // HomeManager's tab type map.
        val clickEvent = { position: Int, text: String ->
            refreshRecycleView(position, text)
        }
        // 初始化 Tab 项
        tabAdapter = TabAdapter(context, clickEvent)
        findViewById<RecyclerView>(R.id.tab_layout).run {
            layoutManager = LLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = tabAdapter
            itemAnimator = RecyclerViewUtils.createItemAnimator()
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // The tab data is set first so that triggerInitIndex picks its index from this category's
        // tabs.
        tabAdapter!!.setData(HomeManager.instance.getTabList(categoryType))
        tabAdapter!!.triggerInitIndex(categoryType)
        // Register the observer first, then ask for the current state, so the undo and redo
        // buttons show the right state before any history change. The shared subject holds it only
        // while the panel is in a window.
        Live2dHistoryManager.instance.undoRedoSubject.observeWhileAttached(this, undoRedoObserver)
        Live2dHistoryManager.instance.triggerUndoRedoChangeEvent(categoryType)
        findViewById<ImageView>(R.id.btn_undo).setOnClickListener {
            // Repeated taps are throttled before the history call for this category runs.
            StringUtils.preventFastClick(it, 400)
            Live2dHistoryManager.instance.undo(categoryType)
        }
        findViewById<ImageView>(R.id.btn_redo).setOnClickListener {
            StringUtils.preventFastClick(it, 400)
            Live2dHistoryManager.instance.redo(categoryType)
        }
    }


    /**
     * The subject is shared by all panels, so events for other categories are ignored. Each button
     * is enabled and drawn by its own count: undoSize 2 and redoSize 0 give an enabled undo_enable
     * and a disabled redo_disable. As a property initializer it is set before the constructor body
     * runs, so initView registers a ready lambda.
     */
    private var undoRedoObserver: (UndoRedoInfo) -> Unit = {
        if (it.categoryType == categoryType) {
            findViewById<ImageView>(R.id.btn_undo).apply {
                isEnabled = it.undoSize > 0
            }.setImageResource(
                if (it.undoSize > 0) {
                    R.drawable.undo_enable
                } else {
                    R.drawable.undo_disable
                }
            )

            findViewById<ImageView>(R.id.btn_redo).apply {
                isEnabled = it.redoSize > 0
            }.setImageResource(
                if (it.redoSize > 0) {
                    R.drawable.redo_enable
                } else {
                    R.drawable.redo_disable
                }
            )
        }
    }

    /**
     * Sums the laid-out heights of the tab strip and the item list, so it returns 0 until the
     * first layout pass.
     */
    fun getPanelHeight(): Int {
        return findViewById<RecyclerView>(R.id.tab_layout).height + findViewById<NoConsumeEventRecycleView>(
            R.id.recycle_view
        ).height
    }


    /**
     * The height callback fires first, then the current tab type is stored, falling back to an
     * empty type when the label is not in the map.
     */
    private fun refreshRecycleView(position: Int, text: String) {
        heightChangeCallback.invoke()
        Live2dHistoryManager.instance.setCurTabType(
            categoryType,
            HomeManager.instance.getTabTypeMap().get(text.toString())?.type ?: ""
        )
        // The list always holds exactly one dress item carrying the tab's subtypes, or an empty
        // list when the tab has none, and it replaces whatever the adapter showed before.
        val itemList = mutableListOf<BaseDecoItem<*>>()
        itemList.add(
            DecorateItemFactory.createDressItem(
                4097,
                categoryType,
                HomeManager.instance.getTabTypeMap()[text]!!.subTypes ?: mutableListOf(),
                0
            )
        )


        decoreateAdapter!!.setData(itemList)
    }

    /**
     * Reloads the tabs, which may differ after login, and selects the initial tab again.
     */
    fun updateWhenLogin() {
        tabAdapter?.setData(HomeManager.instance.getTabList(categoryType))
        tabAdapter!!.triggerInitIndex(categoryType)
    }

    fun show(callback: () -> Unit = {}) {
        findViewById<LinearLayout>(R.id.decorate_root_view).let {

            // Returning when already visible keeps a repeated show from restarting the animation
            // or running the callbacks twice.
            if (it.visibility == View.VISIBLE) {
                return
            }
            // The history manager is told which tab is selected each time the panel opens, using
            // an empty type if nothing is selected.
            Live2dHistoryManager.instance.setCurTabType(
                categoryType,
                HomeManager.instance.getTabTypeMap().get(tabAdapter?.getSelectItemValue())?.type
                    ?: ""
            )

            decoreateAdapter?.notifyWhenShow()
            it.visibility = VISIBLE
            it.alpha = 1f
            it.visibility = VISIBLE

            val viewTreeObserver = it.viewTreeObserver
            // Waiting for the pre-draw pass means measuredHeight is known. With a height of 500,
            // the view starts 500 px below its place and slides up to 0 while fading from 0 to 1.
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val animatorSet = AnimatorSet()
                    val translationYAnimator =
                        ObjectAnimator.ofFloat(it, "translationY", it.measuredHeight.toFloat(), 0f)
                    val alphaAnimator = ObjectAnimator.ofFloat(it, "alpha", 0f, 1f)
                    animatorSet.play(translationYAnimator).with(alphaAnimator)
                    animatorSet.duration = 300
                    animatorSet.start()
                    animatorSet.addListener(object : AnimatorListenerAdapter() {
                        // The caller's callback runs first, then the height callback, then the
                        // goods check.
                        override fun onAnimationEnd(animation: Animator) {
                            callback.invoke()
                            heightChangeCallback.invoke()
                            checkGoodsInfo()
                        }
                    })
                    // The observer captured before may no longer be alive, so the listener is then
                    // removed from the view's current observer; either way it runs only once per
                    // show.
                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeOnPreDrawListener(this)
                    } else {
                        it.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    return true
                }
            })
        }


    }

    /**
     * The face category never loads goods. Other categories request them only when nothing is
     * cached or the cached list is null, and the request requires the construction context to be
     * an Activity.
     */
    private fun checkGoodsInfo() {
        if (categoryType == "face_type") {
            return
        }
        if (HomeManager.instance.getAllGoodsInfo() == null || HomeManager.instance.getAllGoodsInfo()?.list == null) {
            HomeManager.instance.requestAllGoodsInfo(mContext as Activity)
        }
    }

    fun hide(listener: () -> Unit = {}) {
        findViewById<LinearLayout>(R.id.decorate_root_view).let {
            // A panel that is already gone is not animated again.
            if (it.visibility == GONE) {
                return
            }
            val animatorSet = AnimatorSet()
            val translationYAnimator =
                ObjectAnimator.ofFloat(
                    findViewById<LinearLayout>(R.id.decorate_root_view),
                    "translationY",
                    0f,
                    it.height.toFloat()
                )
            val alphaAnimator =
                ObjectAnimator.ofFloat(
                    findViewById<LinearLayout>(R.id.decorate_root_view),
                    "alpha",
                    1f,
                    0f
                )
            animatorSet.play(translationYAnimator).with(alphaAnimator)
            animatorSet.duration = 300
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                // Visibility becomes GONE only when the slide-down ends, and the listener runs
                // after that.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    findViewById<LinearLayout>(R.id.decorate_root_view).let { view ->
                        view.visibility = GONE
                        listener.invoke()
                    }


                }
            })
            animatorSet.start()
        }
    }
}
