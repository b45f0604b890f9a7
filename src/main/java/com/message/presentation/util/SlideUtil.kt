/*
 * Moves a content view inside a full-size slide container, which takes the content view's place in
 * its former parent.
 */
package com.message.presentation.util

import android.view.ViewGroup
import android.widget.FrameLayout

class SlideUtil {

    companion object {
        /**
         * Wrap content view with slide view.
         */
        fun installSlideView(rootView: ViewGroup, slideView: ViewGroup) {
            val decor = rootView.parent as ViewGroup
            // The view must be detached first because Android refuses to add a view that still has
            // a parent.
            decor.removeView(rootView)
            slideView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            decor.addView(slideView)
            slideView.bringToFront()
            slideView.addView(rootView)
        }
    }
}
