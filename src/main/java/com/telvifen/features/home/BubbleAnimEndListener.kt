/*
 * Runs when a bubble's fly-off animation ends: hides the view, puts its translation and scale back
 * to rest, then invokes the callback.
 */
package com.telvifen.features.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class BubbleAnimEndListener(private val view: View, private val callBack: () -> Unit) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        view.visibility = View.INVISIBLE
        view.translationX = 0f
        view.translationY = 0f
        view.scaleX = 1f
        view.scaleY = 1f
        callBack()
    }
}
