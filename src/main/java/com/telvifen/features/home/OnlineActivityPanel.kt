/*
 * A home-screen panel shows a horizontal banner carousel (rv_act) and an indicator strip
 * (tab_layout) that follows it. The public constructor inflates the layout, installs both adapters
 * and then attaches a touch listener. That listener turns a tap into an itemClick call and a
 * horizontal swipe into a smooth scroll to a neighbouring visible item. targetPosition is shared
 * by the swipe handlers, clickItem and the value provider of countDownProgress. show(banner)
 * starts that task, and hide and onDetachedFromWindow stop it.
 */
package com.telvifen.features.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.core.view.MotionEventCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.telvifen.R
import com.telvifen.utils.ObserveProgressTask
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.views.LLinearLayoutManager
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.LHomeBanner
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import kotlinx.android.synthetic.main.panel_online_activity.view.*

/**
 * 首页运营活动(banner, 轮播图)
 */
class OnlineActivityPanel : RelativeLayout {

    // The order matters: initView must run first so that tab_layout and rv_act exist before
    // onCreate configures them and bindAction attaches the listener.
    constructor(context: Context, itemClick: (url: String) -> Unit) : this(
        context,
        null
    ) {
        this.itemClick = itemClick
        initView()
        onCreate()
        bindAction()
    }

    private constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    private constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    // Defaults to a no-op until the public constructor replaces it.
    private var itemClick : (url: String) -> Unit = {}
    var tabLayoutAdapter: TabLayoutAdapter? = null
    var onlineActAdapter: OnlineActAdapter? = null

    private fun bindAction() {
        // Taps and swipes on rv_act are interpreted by hand rather than left to the RecyclerView,
        // so paging moves exactly one target item per gesture.
        rv_act.setOnTouchListener(object : OnTouchListener {
            var downX = 0f
            var downY = 0f
            var diffX = 0f
            var diffY = 0f
            // The platform's minimum distance in pixels before a movement counts as a drag.
            val mTouchSlop = ViewConfiguration.get(context.applicationContext)
                .scaledTouchSlop.toFloat()

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // While a smooth scroll is running, every event is declined, so a second swipe
                // cannot queue another scroll mid-animation.
                if(rv_act.layoutManager?.isSmoothScrolling == true){
                    return false
                }
                when (MotionEventCompat.getActionMasked(event)) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.rawX
                        downY = event.rawY
                        LogManager.info(
                            "sun_onlineAct_ACTION_DOWN",
                            "downX = $downX; downY = $downY"
                        )
                        // Consuming DOWN is what makes this listener receive the matching UP,
                        // where the gesture is classified.
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        diffX = event.rawX - downX
                        diffY = event.rawY - downY
                        LogManager.info(
                            "sun_onlineAct_ACTION_UP",
                            "diffX = $diffX; diffY = $diffY,mTouchSlop = $mTouchSlop"
                        )
                        // For example, with a slop of 16 and diffs of 5 and 3, this counts as a
                        // tap and opens the current target's URL.
                        if(Math.abs(diffX) < mTouchSlop && Math.abs(diffY) < mTouchSlop) { // 等同于onClick
                            clickItem()
                        }
                        // A tap also ends here, because its small diffX returns false. With diffX
                        // -40 and diffY 10, the finger moved left, so rawX < downX and the next
                        // item is shown.
                        if (Math.abs(diffX) < Math.abs(diffY) || Math.abs(
                                diffX
                            ) < mTouchSlop
                        ) { // 上下或点击不处理
                            return false
                        } else if (event.rawX < downX)
                            scrollToNext()
                        else
                            scrollToPre()
                    }
                }
                return false
            }
        })
    }

    private fun clickItem(){
        // Nothing is reported when the adapter's entry for targetPosition is empty by
        // StringUtils.isEmpty.
        if(StringUtils.isEmpty(onlineActAdapter?.getItem(targetPosition)))return
        itemClick.invoke(onlineActAdapter?.getItem(targetPosition) ?: "")
    }

    private fun scrollToNext() {
        // The pair's second element is used as the next target.
        val info = RecyclerViewUtils.getVisibleItemRange(rv_act)
        // The scroll runs only when that position differs from targetPosition, so swiping again
        // onto the same item does nothing.
        if (targetPosition != (info.second ?:-1)) {
            rv_act.smoothScrollToPosition(info.second ?: onlineActAdapter!!.itemCount-1)
            LogManager.info("sun_onlineAct", "scrollToNext target = ${info.second}")
            targetPosition = info.second ?:-1
            tabLayoutAdapter?.selectPosition(targetPosition)
        }
    }

    // This mirrors scrollToNext, but uses the first element of the visible range and falls back to
    // position 0.
    private fun scrollToPre() {
        val info = RecyclerViewUtils.getVisibleItemRange(rv_act)
        LogManager.info("sun_onlineAct", "scrollToPre target = ${info.first}")
        if (targetPosition != (info.first ?:-1)) {
            rv_act.smoothScrollToPosition(info.first?:0)
            targetPosition = info.first ?: -1
            tabLayoutAdapter?.selectPosition(targetPosition)
        }
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.panel_online_activity, this)
    }

    // Both lists scroll horizontally. Change animations are turned off so that item change updates
    // redraw in place instead of cross-fading.
    fun onCreate() {
        tabLayoutAdapter = TabLayoutAdapter()
        tab_layout.adapter = tabLayoutAdapter
        tab_layout.itemAnimator = RecyclerViewUtils.createItemAnimator()
        (tab_layout.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        tab_layout.layoutManager =  LLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        onlineActAdapter = OnlineActAdapter()
        rv_act.adapter = onlineActAdapter
        rv_act.itemAnimator = RecyclerViewUtils.createItemAnimator()
        (rv_act.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_act.layoutManager = LLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    fun show() {
        // An already visible panel is left untouched.
        if (online_act_root_view.visibility == View.VISIBLE) {
            return
        }
        online_act_root_view.visibility = View.VISIBLE
        online_act_root_view.alpha = 1f
        val rootView: View = online_act_root_view
        val observer = rootView.viewTreeObserver
        // The listener removes itself on the first pre-draw and returns true so that frame still
        // draws. The isAlive check is needed because a dead ViewTreeObserver throws on removal, so
        // the view's current observer is used instead.
        observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (observer.isAlive) {
                    observer.removeOnPreDrawListener(this)
                } else {
                    rootView.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
        })
    }

    fun show(banner: LHomeBanner?) {
        // A null banner or an empty list leaves the panel as it is. Data is also not replaced
        // while the panel is already visible.
        if (banner == null || StringUtils.isEmpty(banner.list)) return
        if (online_act_root_view.visibility == View.VISIBLE) {
            return
        }
        online_act_root_view.visibility = View.VISIBLE
        online_act_root_view.alpha = 1f
        val rootView: View = online_act_root_view
        val observer = rootView.viewTreeObserver
        observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (observer.isAlive) {
                    observer.removeOnPreDrawListener(this)
                } else {
                    rootView.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
        })
        val banners = banner.list
        // The indicator count and the carousel data come from the same list, so their positions
        // line up. Paging restarts from item 0.
        tabLayoutAdapter?.setCount(banners!!.size)
        onlineActAdapter?.setData(banners!!)
        targetPosition = 0
        //添加倒计时
        countDownProgress.start()
    }

    fun isHasData(): Boolean {
        // True only after the indicator adapter reports at least one item.
        return tabLayoutAdapter != null && (tabLayoutAdapter!!.itemCount > 0)
    }

    fun hide(listener: () -> Unit = {}) {
        // The fade-out is skipped if the panel is already gone.
        if (online_act_root_view.visibility == View.GONE) {
            return
        }
        ViewAnimator.animateOut(
            online_act_root_view,
            object : ViewAnimator.AnimationEndListener {
                // Visibility becomes GONE and the caller is notified before auto-advance stops,
                // and all of this waits until the animation ends.
                override fun animEnd() {
                    online_act_root_view.visibility = View.GONE
                    listener.invoke()
                    countDownProgress.stop()
                }
            })
    }

    // -1 means no item is selected. Otherwise it holds a carousel index that the indicator
    // mirrors.
    private var targetPosition = -1

    private var countDownProgress: ObserveProgressTask = ObserveProgressTask(object : ObserveProgressTask.ValueProvider {
        // Returns 0 when nothing moved, which happens with no adapter, during a smooth scroll, or
        // with fewer than two items. Returns 1 after advancing.
        override fun getValue() : Int {
            if (onlineActAdapter == null) { // 无数据
                return 0
            }
            //正在滚动
            if (rv_act.layoutManager?.isSmoothScrolling == true) {
                return 0
            }
            if (onlineActAdapter!!.itemCount <= 1) {
                return 0
            }
            // With 3 items, a target of 2 jumps instantly to 0 without animation. A target of 0
            // smooth-scrolls to 1.
            if (targetPosition == onlineActAdapter!!.itemCount - 1) { //最后一项，跳转到首项
                targetPosition = 0
                rv_act.scrollToPosition(targetPosition)
                tabLayoutAdapter?.selectPosition(targetPosition)
            } else { // 其他，加1
                targetPosition += 1
                rv_act.smoothScrollToPosition(targetPosition)
                tabLayoutAdapter?.selectPosition(targetPosition)
            }
            return 1
        }
    }, 4000)

    fun onResume() {
    }

    fun onDestroy() {
    }

    fun onPause() {
    }

    // Stopping here keeps the task from scrolling a view that is no longer attached.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // stop
        countDownProgress.stop()
    }

    companion object
}
