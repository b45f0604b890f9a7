package com.telvifen.features.chatroom.nav

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.airbnb.lottie.LottieAnimationView

/**
 * Plays the heart given to a user: the animation fades in to 0.8 over 300 ms, then pauses and fades
 * out over 500 ms.
 */
object PraiseAnimPlayer {
    fun play(lottie: LottieAnimationView) {
        lottie.visibility = View.VISIBLE
        lottie.playAnimation()
        val fadeIn = AlphaAnimation(0.0f, 0.8f)
        fadeIn.fillAfter = true
        fadeIn.duration = 300L
        fadeIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                lottie.pauseAnimation()
                val fadeOut = AlphaAnimation(0.8f, 0f)
                fadeOut.fillAfter = true
                fadeOut.duration = 500L
                lottie.startAnimation(fadeOut)
            }
        })
        lottie.startAnimation(fadeIn)
    }
}
