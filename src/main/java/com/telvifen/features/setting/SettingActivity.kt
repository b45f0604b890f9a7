package com.telvifen.features.setting

import android.widget.ImageView
import android.widget.TextView
import com.telvifen.R
import com.telvifen.features.update.UpdateManager
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils

/**
 * The settings list: privacy, a manual update check, the about page and logging out.
 */
class SettingActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun startInit() {
        StatusBarUtils.setTransparent(this)
        setTvStatusBarHeight(findViewById<TextView>(R.id.tv_status_bar))
        findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            finish()
        }
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            PrivicySettingActivity.go(this)
        }
        // A manual check also tells when there is no newer version.
        findViewById<TextView>(R.id.tv_check_update).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            UpdateManager.instance.checkUpdate(this, true)
        }
        findViewById<TextView>(R.id.tv_about).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            AboutActivity.go(this)
        }
        // Once the server has ended the session, it ends on this device too.
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            ApiManager.loginComponent.logout(this) { ok -> if (ok) ApiManager.UserSession.getAccountManager().logout() }
        }
    }
}
