package com.telvifen.features.home.view

import android.app.Activity
import android.view.MotionEvent
import android.widget.FrameLayout
import com.message.presentation.util.DensityUtils
import kotlin.math.abs

/**
 * Wraps a screen's content: a swipe to the right that starts in the left third of the screen
 * closes the activity.
 */
class SlideRightToFinishActView(private val activity: Activity) : FrameLayout(activity) {

    private var isOnTouch = false
    private var downX = 0F
    private var downY = 0F
    private var downTime = 0L

    /**
     * Takes the UP of a swipe over 200 px to the right, mostly horizontal and within 800 ms;
     * every other event goes on to the content.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isOnTouch = event.x <= DensityUtils.getScreenWidth() / 3
                downX = event.x
                downY = event.y
                downTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_UP -> {
                if (isOnTouch && System.currentTimeMillis() - downTime <= 800 &&
                    event.x > downX + 200 && abs(event.x - downX) > 1.5 * abs(event.y - downY)) {
                    isOnTouch = false
                    activity.finish()
                    return true
                }
                isOnTouch = false
            }
        }
        return false
    }
}
