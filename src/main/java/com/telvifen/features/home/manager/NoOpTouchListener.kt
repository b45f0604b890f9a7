package com.telvifen.features.home.manager

import android.view.MotionEvent
import android.view.View

/**
 * Takes no touch, so the texture view hands its touches to the engine alone.
 */
class NoOpTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent) = false

    companion object {
        val instance = NoOpTouchListener()
    }
}
