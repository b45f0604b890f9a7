/*
 * Detects quick horizontal swipes that start near the bottom corners of this container and reports
 * them through two callbacks. On ACTION_DOWN, the corner where the press starts picks the expected
 * direction, and the start point and time are stored. On ACTION_UP, distance, time and angle are
 * checked against those values, and only a matching swipe is taken from the children.
 */
package com.telvifen.features.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.message.presentation.util.DensityUtils
import kotlin.math.abs

class SlideLeftAndRightCallBackView : FrameLayout {

    private var isOnTouch = false
    private var downX = 0F
    private var downY = 0F
    private var curTime = 0L
    private var isToRightSlide = false
    private var isToLeftSlide = false

    /**
     * These are no-op defaults, so a swipe seen before setupSlideCallBack is called does nothing.
     */
    private var toRightSlideCallBack: () -> Unit = {}
    private var toLeftSlideCallBack: () -> Unit = {}

    constructor(context: Context) : this(context, null)
    private constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        -1
    )

    private constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    /**
     * The left-swipe callback comes first in the parameter list.
     */
    fun setupSlideCallBack(toLeftCallBack: () -> Unit, toRightCallBack: () -> Unit) {
        toRightSlideCallBack = toRightCallBack
        toLeftSlideCallBack = toLeftCallBack
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.x
                val y = event.y
                // Every new press clears both flags, so at most one is set per gesture, and none
                // if the press starts outside both zones.
                isToLeftSlide = false
                isToRightSlide = false
                // Only touches in the lower third corners of the screen start a swipe:
                // the left corner for a right swipe, the right corner for a left swipe.
                when {
                    x <= 1 * DensityUtils.getScreenWidth() / 3 && y >= DensityUtils.getScreenHeight() / 2 -> {
                        isOnTouch = true
                        downX = x
                        downY = y
                        curTime = System.currentTimeMillis()
                        isToRightSlide = true
                    }

                    x >= 2 * DensityUtils.getScreenWidth() / 3 && y >= DensityUtils.getScreenHeight() / 2 -> {
                        isOnTouch = true
                        downX = x
                        downY = y
                        curTime = System.currentTimeMillis()
                        isToLeftSlide = true
                    }
                }
            }
        }
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                val curX = event.x
                val curY = event.y
                if (isOnTouch && (System.currentTimeMillis() - curTime) <= 800) {
                    if (isToLeftSlide) {
                        // A left swipe needs more than 200 px of travel and a mostly horizontal
                        // path. For example, going from downX 600, downY 1500 to curX 350, curY
                        // 1600 moves 250 px left, and 250 > 1.5 × 100, so the callback fires.
                        if (curX < (downX - 200) && ((abs(curX - downX)) > 1.5 * abs(curY - downY))) {
                            toLeftSlideCallBack.invoke()
                            // Returning true intercepts the event, so child views get
                            // ACTION_CANCEL instead of the release.
                            return true
                        }
                    } else if (isToRightSlide) {
                        if (curX > (downX + 200) && ((abs(curX - downX)) > 1.5 * abs(curY - downY))) {
                            toRightSlideCallBack.invoke()
                            return true
                        }
                    }
                }
            }
        }
        // All other events return false and keep flowing to the children.
        return false
    }
}
