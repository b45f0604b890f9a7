package com.telvifen.features.chatroom.panel

import android.view.View
import android.view.ViewTreeObserver
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.ViewAnimator

/**
 * Slides the host's function panel in from 180dp below on its first frame, then unregisters
 * itself. Returning false skips that frame, so the panel is not drawn in place before the slide.
 */
class SettingPreDrawListener(private val view: View, private val observer: ViewTreeObserver, panel: ChatHostMorePanel) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // A dead observer throws on removal, so fall back to the view's current observer.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        ViewAnimator.slideIn(view, DensityUtils.dpToPx(180f), 0f)
        return false
    }
}
