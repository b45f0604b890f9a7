/*
 * Click handler that opens the unlock-draw screen after throttling the tapped view with a value of
 * 300 and logging the click.
 */
package com.telvifen.features.home

import android.view.View
import com.telvifen.features.gold.UnlockDrawActivity
import com.telvifen.features.home.manager.HomeManager
import com.message.presentation.components.ApiManager
import com.message.presentation.util.StringUtils

internal object UnlockDrawClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        StringUtils.throttleClick(v, 300)
        ApiManager.session.eventLogger().logClick("clickGroupOn")
        // The flag passed is true only when the home manager's current state equals the string
        // "1".
        UnlockDrawActivity.launcher.go(v.context, HomeManager.instance.currentState() == "1")
    }
}
