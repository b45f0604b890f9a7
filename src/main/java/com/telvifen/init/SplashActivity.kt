package com.telvifen.init

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.telvifen.general.MainActivity
import com.message.presentation.components.ApiManager

/**
 * The launcher, and the way in for links and pushes while the home is not open. A logged-in user
 * goes on to the home, anyone else to the login setting screen; what the caller passed
 * (ext_schema_bean, ext_page) goes along.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = Intent(this, if (ApiManager.isLogin()) MainActivity::class.java else LoginSettingActivity::class.java)
        intent?.extras?.let { next.putExtras(it) }
        startActivity(next)
        finish()
    }
}
