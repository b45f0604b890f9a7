/*
 * A LinearLayout panel that shows a five-column grid of motions, slides it in from below or out
 * again with a 200 ms fade, and passes taps to a callback supplied by the caller. Only the public
 * constructor can be called from outside. It chains through the private ones, which inflate the
 * layout and wire up the adapter before the callbacks are stored. show() and hide() toggle
 * motion_root_view, and playMotionWhenTouchScreen sends the adapter's current selection back
 * through the same callback.
 */
package com.telvifen.features.home.motionandposter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.telvifen.R
import com.telvifen.upload.RecyclerViewUtils
import com.message.presentation.model.response.Motion
import com.message.presentation.util.StringUtils

import kotlinx.android.synthetic.main.panel_motion_white_panel.view.*

class MotionWhitePanel : LinearLayout {

    private constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ){
        // The layout must be inflated first, because bindAction reaches recycle_view through the
        // inflated views.
        initView()
        bindAction()
        onCreate()
    }

    constructor(
        context: Context,
        hideFun: () -> Unit,
        itemClick: (index: Int, item: Motion) -> Unit
    ) : this(context, null) {
        // These callbacks are set only after the private constructor has wired the adapter. They
        // still take effect because the adapter's lambda reads the itemClick property each time it
        // is called.
        this.hideFun = hideFun
        this.itemClick = itemClick
    }

    private constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    private var motionAdapter: MotionBarAdapter? = null
    private var hideFun: () -> Unit = {}

    private var itemClick: (index: Int, item: Motion) -> Unit = { _, _ -> }


    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.panel_motion_white_panel, this)
    }


    fun getSelectMotionId(): String {
        // Returns an empty string while no adapter exists.
        return motionAdapter?.getSelectMotionId() ?: ""
    }

    fun bindAction() {

        // The lambda calls the field, not a captured copy, so it picks up the callback assigned
        // later in the public constructor.
        motionAdapter = MotionBarAdapter { index, item ->
            itemClick(index, item)
        }

        // Five items per row, scrolling vertically.
        recycle_view.layoutManager = GridLayoutManager(context, 5, RecyclerView.VERTICAL, false)
        recycle_view.adapter = motionAdapter
        // With change animations turned off, a rebound item is not cross-faded when the selection
        // changes.
        recycle_view.itemAnimator = RecyclerViewUtils.createItemAnimator()
        (recycle_view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        motionAdapter!!.setData()
    }

    fun playMotionWhenTouchScreen() {

        // Returns silently at each guard. The callback fires only when an adapter exists, it has
        // items, the selection id is non-empty and a selected item is present.
        if (motionAdapter == null) {
            return
        }
        if (motionAdapter!!.itemCount == 0) {
            return
        }
        val selectMotionId = motionAdapter!!.getSelectMotionId()
        if (StringUtils.isEmpty(selectMotionId)) {
            return
        }

        if (motionAdapter!!.getSelectItem() == null) {
            return
        }

        val selectIndex = motionAdapter!!.selectIndex
        val motionItem = motionAdapter!!.getSelectItem()!!
        itemClick(selectIndex, motionItem)

    }


    fun show() {
        // Repeated calls while visible do nothing, so the animation and the default-item trigger
        // run only on a change from hidden to shown.
        if (motion_root_view.visibility == View.VISIBLE) {
            return
        }
        motion_root_view.visibility = View.VISIBLE
        motion_root_view.alpha = 1f
        val vto = motion_root_view.viewTreeObserver
        // Waits for a pre-draw pass so the measured height is known. For example, a 300 px panel
        // moves from 300 to 0 while alpha goes from 0 to 1.
        vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val animatorSet = AnimatorSet()
                animatorSet.play(
                    ObjectAnimator.ofFloat(
                        motion_root_view,
                        "translationY",
                        *floatArrayOf(motion_root_view.getMeasuredHeight().toFloat(), 0f)
                    )
                ).with(
                    ObjectAnimator.ofFloat(
                        motion_root_view,
                        "alpha",
                        *floatArrayOf(0f, 1f)
                    )
                )
                animatorSet.setDuration(200)
                animatorSet.start()

                // If the observer captured earlier is no longer alive, the listener is removed
                // from the view's current observer instead, so the animation starts only once.
                if (vto.isAlive()) {
                    vto.removeOnPreDrawListener(this)
                } else {
                    motion_root_view.getViewTreeObserver().removeOnPreDrawListener(this)
                }
                return true
            }
        })
        // 用于默认数据
        motionAdapter!!.triggerDefaultItem()
    }

    // When the panel is already gone, this returns early and the listener is never called.
    fun hide(listener: () -> Unit = {}) {

        if (motion_only_root_view.visibility == View.GONE) {
            return
        }
        val animatorSet = AnimatorSet()
        animatorSet.play(
            ObjectAnimator.ofFloat(
                motion_root_view,
                "translationY",
                *floatArrayOf(0f, poster_recycle_view.getHeight().toFloat())
            )
        )
            .with(
                ObjectAnimator.ofFloat(
                    motion_root_view,
                    "alpha",
                    *floatArrayOf(1f, 0f)
                )
            )
        animatorSet.setDuration(200)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Visibility changes only at the end of the animation so the fade stays visible;
                // after that, show() sees the panel as hidden again.
                motion_root_view!!.visibility = View.GONE
                listener()
            }
        })
        animatorSet.start()
    }

    private fun onCreate() {
    }


}
