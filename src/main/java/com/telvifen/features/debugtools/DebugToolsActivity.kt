/*
 * Debug screen that shows which API environment is active, hides its debug section in release
 * builds, and wires buttons to open a test web page, upload logs, open the house and publish
 * screens, switch environment or show device details. startInit fills the labels and then calls
 * bindAction, and every view is fetched through getViewById, which caches each lookup by id.
 * Switching environment writes 1 or 0 to app preferences first and then asks to restart the app
 * through exit.
 */
package com.telvifen.features.debugtools

import android.content.Intent
import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.telvifen.BuildConfig
import com.telvifen.R
import com.telvifen.features.cordova.XNormalWebActivity
import com.telvifen.features.publish.PublishMomentActivity
import com.telvifen.features.userhome.MyHouseActivity
import com.telvifen.general.App
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LogManager
import com.message.presentation.util.DeviceUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView
import com.message.presentation.view.dialog.ConfirmDialog2

class DebugToolsActivity : BaseActivity() {

    /**
     * View缓存：SparseArray<View>
     */
    private var viewCache: SparseArray<View>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_debug_tools
    }

    override fun startInit() {
        StatusBarUtils.setup(this)
        // Fills the inherited tvStatusBarHeight field with the status-bar view from this layout.
        tvStatusBarHeight = getViewById(R.id.tv_status_bar) as TextView

        val curEnvironment = getViewById(R.id.cur_environment) as LTextView
        val curEnvironmentType = ApiManager.getAppPreferences().getEnvironment()
        // Only environment value 1 is labelled online; 0 and any other value are labelled test,
        // matching the 1 and 0 written by the two environment buttons.
        curEnvironment.setText(if (curEnvironmentType == 1) "当前环境 ：线上环境" else "当前环境 ： 测试环境")
        // Exact string match: only the release build type hides debug_visible, and every other
        // build type shows it.
        if (BuildConfig.BUILD_TYPE == "release") {
            val debugVisible = getViewById(R.id.debug_visible) as LinearLayout
            debugVisible.setVisibility(View.GONE)
        } else {
            val debugVisible = getViewById(R.id.debug_visible) as LinearLayout
            debugVisible.setVisibility(View.VISIBLE)
        }
        bindAction()
    }

    fun bindAction() {
        val tvInfo = getViewById(R.id.tv_info) as TextView
        tvInfo.setOnClickListener(View.OnClickListener {
            showDebugDialog()
        })
        val tvBack = getViewById(R.id.tv_back) as TextView
        tvBack.setOnClickListener(View.OnClickListener { it: View? -> finish() })
        val testLinearLayout = getViewById(R.id.test_web) as TextView
        testLinearLayout.setOnClickListener(View.OnClickListener { view: View? ->
            StringUtils.preventRepeatedClick(view!!, 300)
            XNormalWebActivity.start(
                this,
                "https://h5.app.example/test-cordova/",
                ""
            )
        })

        val uploadLogTv = getViewById(R.id.tv_upload_log) as TextView
        uploadLogTv.setOnClickListener { view ->
            StringUtils.preventRepeatedClick(view!!, 300)
            LogManager.uploadLogs(this, true)
        }

        val myHouse = getViewById(R.id.my_house) as TextView
        myHouse.setOnClickListener(View.OnClickListener { v ->
            StringUtils.preventRepeatedClick(v!!, 300)
            ActivityNavigator.launchIntent(
                this@DebugToolsActivity,
                Intent(this@DebugToolsActivity, MyHouseActivity::class.java)
            )
        })

        val releaseEnvironment = getViewById(R.id.release_environment) as TextView
        releaseEnvironment.setOnClickListener(View.OnClickListener { v ->
            StringUtils.preventRepeatedClick(v, 300)
            // Writes 1 before the dialog opens, so the choice is stored even if the restart is not
            // confirmed.
            ApiManager.getAppPreferences().setEnvironment(1)
            exit()
        })

        val testEnvironment = getViewById(R.id.test_environment) as TextView
        testEnvironment.setOnClickListener(View.OnClickListener { v ->
            StringUtils.preventRepeatedClick(v, 300)
            ApiManager.getAppPreferences().setEnvironment(0)
            exit()
        })

        val publishDynamic = getViewById(R.id.publish_moment) as TextView
        publishDynamic.setOnClickListener {v ->
            StringUtils.preventRepeatedClick(v, 300)
            PublishMomentActivity.go(this)
        }
    }

    /**
     * Shows a confirm dialog whose confirm action calls App.restart(); it changes no preference
     * itself.
     */
    fun exit() {
        DialogUtil.show(
            ConfirmDialog2(
                this@DebugToolsActivity,
                "需要重新启动app",
                "确认",
                { App.restart() }
            )
        )
    }

    private fun showDebugDialog() {
        // With no current user nothing is shown; otherwise the dialog text lists UID, device id, a
        // fixed git sha, device properties and device token.
        if (ApiManager.getUserSession().getCurrentUser() != null) {
            var info = "UID：" + ApiManager.getUserSession().getCurrentUser()!!.uid + "\n"
            info = info + "DeviceID：" + ApiManager.getDeviceId() + "\n"
            info = info + "GIT_SHA：3df3ac67\n"
            info = info + DeviceUtils.getDeviceProperties()
            info =
                info + "Device TOKEN：" + ApiManager.getAppPreferences().getDeviceToken() + "\n"
            val dialog =
                TextDialog(this, info)
            dialog.show()
        }
    }

    /**
     * 按id查找View并缓存起来，防止下次使用重新获取
     */
    fun getViewById(viewId: Int): View? {
        // 获取缓存
        if (viewCache == null) {
            viewCache = SparseArray<View>()
        }
        // 根据id查找view
        var view = viewCache!!.get(viewId)
        // A miss calls findViewById and stores the result; because a stored null reads back as a
        // miss, ids not in the layout are looked up again on every call.
        if (view == null) {
            view = findViewById<View>(viewId)
            viewCache!!.put(viewId, view)
        }
        return view
    }

    /**
     * 清空viewCache
     */
    fun clearViewCache() {
        if (viewCache != null) {
            // Later getViewById calls fall back to findViewById and refill the cache.
            viewCache!!.clear()
        }
    }
}
