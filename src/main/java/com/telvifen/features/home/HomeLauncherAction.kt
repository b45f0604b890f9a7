/*
 * Opens either the login dialog or the message screen from the home tab, depending on whether the
 * session is logged in, and logs a matching event first. The last dialog created is kept in
 * loginDialog so that dismissal can reach it later.
 */
package com.telvifen.features.home

import android.app.Activity
import android.content.Intent
import com.telvifen.R
import com.telvifen.features.message.MessageActivity
import com.telvifen.upload.ActivityNavigator
import com.telvifen.views.login.LoginDialog
import com.message.presentation.util.DialogUtil
import com.message.presentation.components.ApiManager

class HomeLauncherAction(var activity: Activity) {
    var loginDialog: LoginDialog? = null
    fun launchLoginDialog() {
        // A dialog that is still showing is left in place, so repeated taps do not stack several
        // login dialogs.
        if (loginDialog != null && loginDialog!!.isShowing) return
        this.loginDialog = LoginDialog(activity)
        DialogUtil.show(loginDialog)
    }
    fun launchWhenClickMessage() {
        if (!ApiManager.session.isLoggedIn()) {
            ApiManager.session.eventLogger().logEvent("clickLogin", "from", "main_tab1")
            launchLoginDialog()
        } else {
            ApiManager.session.eventLogger().logEvent("clickTab", "from", "2", "to", "1")
            val i1 = Intent(activity, MessageActivity::class.java)
            ActivityNavigator.launchWithAnim(activity, i1, R.anim.push_left_in, R.anim.not_exit_push_left_out)
        }
    }
    fun dissmissLoginDialog() {
        // Only the most recently created dialog is passed here, and it may still be null if no
        // dialog was ever launched.
        DialogUtil.dismiss(loginDialog)
    }
}
