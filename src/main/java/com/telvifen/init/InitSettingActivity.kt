package com.telvifen.init

import android.content.Intent
import com.telvifen.R
import com.telvifen.features.home.manager.SyncResManager
import com.telvifen.general.MainActivity
import com.telvifen.model.beans.SchemeBean
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.util.ClickUtils
import kotlinx.android.synthetic.main.activity_init_setting.*

/**
 * The first set-up of a new role, after its resources are loaded: done keeps the set-up as the
 * role's start, ends the initializing state and opens the home, which learns it comes from here.
 */
class InitSettingActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_init_setting

    override fun startInit() {
        btn_done.setOnClickListener {
            ClickUtils.throttle(it, 300)
            SyncResManager.inst().providerSaveInitSettingResult()
            ApiManager.appSettings().setCompleteInitSetting(1)
            ApiManager.userState().setInitializing(false)
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra(MainActivity.EXT_FROM, MainActivity.FROM_INITSETTING)
            this.intent?.getParcelableExtra<SchemeBean>("ext_schema_bean")?.let { intent.putExtra("ext_schema_bean", it) }
            ActivityNavigator.launchIntentAndFinish(this, intent)
        }
    }
}
