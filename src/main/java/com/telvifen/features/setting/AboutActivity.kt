/*
 * Shows an about screen whose rows each hand off to something outside the activity: a mail app, an
 * in-app web page, the clipboard, or another app opened through a custom URI scheme. startInit
 * wires every click listener once. Each listener first passes the view and 300 to the shared
 * debounce helper, then acts.
 */
package com.telvifen.features.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.telvifen.R
import com.telvifen.features.cordova.XNormalWebActivity
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DeviceUtils
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView
import com.message.presentation.view.toast.ToastUtils

class AboutActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun startInit() {
        StatusBarUtils.setTransparentStatusBar(this) // 设置状态栏透明色
        val tvCurrentVersion = findViewById<LTextView>(R.id.tv_current_version)
        // The version label is a fixed literal rather than read from the installed package, so it
        // changes only when this line is edited.
        tvCurrentVersion.setText("Version 1.1.2.1")
        val ivIcon = findViewById<ImageView>(R.id.img)
        // The 10 dp radius is converted to pixels so the icon's rounding keeps the same physical
        // size across screen densities.
        DensityUtils.setCornerRadius(ivIcon, DensityUtils.dp2px(10f))

        findViewById<RelativeLayout>(R.id.official_mail).setOnClickListener {
            StringUtils.debounceClick(
                it,
                300
            )
            val data = Intent(Intent.ACTION_SENDTO)
            // startActivity throws when no app can handle the mailto URI. The catch only logs it,
            // so the tap then shows nothing to the user.
            try {
                val mailTo: String = String.format("mailto:%s", "feedback@mail.example")
                data.setData(Uri.parse(mailTo))
                startActivity(data)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        findViewById<RelativeLayout>(R.id.visit_web).setOnClickListener {
            StringUtils.debounceClick(
                it,
                300
            )
            XNormalWebActivity.start(this@AboutActivity, "https://www.app.example", "")
        }

        findViewById<RelativeLayout>(R.id.official_qq).setOnClickListener {
            StringUtils.debounceClick(
                it,
                300
            )

            // Copies a fixed group number to the system clipboard and confirms with a short toast;
            // no other app is opened.
            val clipboardVip: ClipboardManager =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipVip: ClipData = ClipData.newPlainText("text", "1234567890")
            clipboardVip.setPrimaryClip(clipVip)
            Toast.makeText(this@AboutActivity, "已复制QQ群号", Toast.LENGTH_SHORT).show()
        }

        findViewById<RelativeLayout>(R.id.official_weibo).setOnClickListener {
            StringUtils.debounceClick(
                it,
                300
            )
            val goWeibo = "sinaweibo://userinfo?nick=示例账号"
            goWeibo(goWeibo)
        }

        findViewById<ImageView>(R.id.back).setOnClickListener {
            StringUtils.debounceClick(
                it,
                300
            )
            onBackPressed()
        }
    }

    /**
     * Finishes directly without calling super, so both the system back button and the back arrow
     * just close this screen.
     */
    override fun onBackPressed() {
        finish()
    }

    private fun goWeibo(url: String) {
        // The install check comes first because this startActivity has no catch, and a scheme URI
        // with no handling app would throw.
        if (!DeviceUtils.isPackageInstalled(this, "com.sina.weibo")) {
            ToastUtils.makeToast("请先安装微博").show()
            return
        }
        val intent = Intent()
        intent.setAction(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.setData(Uri.parse(url))
        startActivity(intent)
    }

    companion object {
        /**
         * Other screens open this activity through go, which leaves the actual launch to
         * ActivityNavigator.
         */
        fun go(context: Context) {
            (ActivityNavigator.launch(
                context,
                AboutActivity::class.java
            ))
        }
    }
}
