/*
 * Plays the other user's praise Lottie animation once, just before the next frame is drawn, then
 * unregisters itself so later frames do not replay it.
 */
package com.telvifen.features.chatroom.controller

import android.view.View
import android.view.ViewTreeObserver
import com.airbnb.lottie.LottieAnimationView
import com.telvifen.R
import com.telvifen.features.chatroom.nav.PraiseAnimPlayer

class OtherPraisePreDrawListener(private val view: View, private val observer: ViewTreeObserver, private val controller: ChatRoomOnlySelfController) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        PraiseAnimPlayer.play(controller.rootView.findViewById<LottieAnimationView>(R.id.two_other_praise_lottie))
        // If the captured observer is no longer alive, removal goes through the view's current
        // observer; otherwise the listener stays registered and replays the animation.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        // Returning true lets the pending draw go ahead.
        return true
    }
}
