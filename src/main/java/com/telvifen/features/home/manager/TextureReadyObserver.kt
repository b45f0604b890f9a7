package com.telvifen.features.home.manager

import android.view.View

/**
 * Hides a loading view the given time after the model shows on the texture.
 */
class TextureReadyObserver(private val view: View, private val time: Long) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        view.postDelayed({ view.visibility = View.GONE }, time)
    }
}
