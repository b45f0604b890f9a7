/*
 * Shows a group notice together with the host's portrait and name, all passed as intent extras by
 * go(). Only when the signed-in user id equals hosterId does the title bar show its right action,
 * which opens UpdateStreetNoticeActivity with the group id and current notice. When the screen
 * comes back after being stopped, onRestart() asks EaseGroupChatManager for the group's
 * announcement. On success it replaces both the stored notice and the displayed text, so edits
 * made elsewhere appear here. The extra keys in the companion object must stay the same in go()
 * and initData().
 */
package com.telvifen.features.street

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.upload.ActivityNavigator
import com.telvifen.views.XTitleBar
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StatusBarUtils

class StreetNoticeDetailActivity : BaseActivity() {

    companion object {
        const val EXT_IM_GROUP_ID = "imGroupId"
        const val EXT_NOTICE = "noitce"
        const val EXT_HOST_PORTRAIT = "hostPortrait"
        const val EXT_HOST_NAME = "hostName"
        const val EXT_HOSTER_ID = "hosterId"

        fun go(context: Context, imGroupId: String, notice: String, hostPortrait: String, hostName: String, hosterId: String) {
            val intent = Intent(context, StreetNoticeDetailActivity::class.java)
            intent.putExtra(EXT_NOTICE, notice)
            intent.putExtra(EXT_IM_GROUP_ID, imGroupId)
            intent.putExtra(EXT_HOST_PORTRAIT, hostPortrait)
            intent.putExtra(EXT_HOST_NAME, hostName)
            intent.putExtra(EXT_HOSTER_ID, hosterId)
            ActivityNavigator.launchDefault(context, intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_street_notice_detail
    }

    private var notice: String = ""
    private var groupId: String = ""

    private var hostPortrait: String = ""
    private var hostName: String = ""
    private var hosterId: String = ""

    override fun startInit() {
        setTvStatusBarHeight(findViewById(R.id.status_title_bar))
        StatusBarUtils.applyStatusBar(this)
        initData()
    }

    private fun initData() {
        // Each field is filled from the extra that go() wrote under the matching key.
        groupId = intent.getStringExtra(EXT_IM_GROUP_ID)
        notice = intent.getStringExtra(EXT_NOTICE)
        hostName = intent.getStringExtra(EXT_HOST_NAME)
        hostPortrait = intent.getStringExtra(EXT_HOST_PORTRAIT)
        hosterId = intent.getStringExtra(EXT_HOSTER_ID)
        findViewById<TextView>(R.id.edt_notice).text = notice
        FrescoImageBuilder.create()
                .setUri(hostPortrait)
                .setView(findViewById<SimpleDraweeView>(R.id.sdv_cover))
                .bind()
        findViewById<TextView>(R.id.tv_userName).text = hostName
        // Only the host may edit the notice
        findViewById<XTitleBar>(R.id.title_bar).setRightBarVisiable(ApiManager.getUserId() == hosterId)
        findViewById<XTitleBar>(R.id.title_bar).setRightViewClickListener(object : XTitleBar.OnRightClickListener {
            override fun onClick() {
                // Uses the stored notice, which updateNotice() keeps in step with the latest
                // fetch, so a second edit starts from the refreshed text.
                UpdateStreetNoticeActivity.go(this@StreetNoticeDetailActivity, groupId, notice)
            }
        })
    }

    /**
     * onRestart runs only when the activity returns after being stopped, for example after the
     * edit screen finishes, not on first launch, where the text comes from the intent.
     */
    override fun onRestart() {
        updateNotice()
        super.onRestart()
    }

    fun updateNotice() {
        // If the fetch reports failure, the previous notice and its text are left unchanged.
        EaseGroupChatManager.getInstance().fetchGroupAnnouncement(groupId) { isSucc, newNotice ->
            if (isSucc) {
                notice = newNotice
                findViewById<TextView>(R.id.edt_notice).text = newNotice
            }
        }
    }
}
