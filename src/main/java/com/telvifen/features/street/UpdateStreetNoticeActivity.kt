/*
 * Lets the user edit a group announcement. go() puts the group id and current notice into the
 * Intent, and startInit reads them back and fills the editor, capped at maxLength characters. The
 * right title-bar button sends non-empty text to EaseGroupChatManager and closes the screen on
 * success. The system back key and the left title button both close at once only if the text is
 * unchanged; otherwise they ask for confirmation first.
 */
package com.telvifen.features.street

import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.telvifen.R
import com.telvifen.upload.ActivityNavigator
import com.telvifen.views.XTitleBar
import com.message.presentation.base.BaseActivity
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils

class UpdateStreetNoticeActivity : BaseActivity() {

    var loadingDialog: LoadingDialog? = null

    /**
     * Enforced on the editor by the length filter and used to bound the loaded notice.
     */
    private val maxLength = 170 //最大字符数

    var imGroupId: String = ""

    var noticeContent: String = ""

    companion object {
        const val EXT_NOTICE = "noitce"
        const val EXT_IM_GROUP_ID = "imGroupId"
        /**
         * initView reads both extras with !!, so a launch that omits either key throws.
         */
        fun go(context: Context, imGroupId: String, notice: String) {
            val intent = Intent(context, UpdateStreetNoticeActivity::class.java)
            intent.putExtra(EXT_NOTICE, notice)
            intent.putExtra(EXT_IM_GROUP_ID, imGroupId)
            ActivityNavigator.launchDefault(context, intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_street_notice
    }

    override fun startInit() {
        val tvStatusTitle: TextView = findViewById(R.id.status_title_bar)
        setTvStatusBarHeight(tvStatusTitle)
        StatusBarUtils.adjustStatusBar(this)

        initView()
        bindTitleBarListeners()
    }

    private fun initView() {
        imGroupId = intent.getStringExtra(EXT_IM_GROUP_ID)!!
        noticeContent = intent.getStringExtra(EXT_NOTICE)!!
        // The filter stops typing or pasting past maxLength characters.
        findViewById<EditText>(com.telvifen.R.id.edt_notice).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))

        if (noticeContent.length > maxLength) {
            noticeContent = noticeContent.substring(0,maxLength-1)
        }

        findViewById<EditText>(com.telvifen.R.id.edt_notice).setText(noticeContent)
        findViewById<EditText>(com.telvifen.R.id.edt_notice).setSelection(noticeContent.length) //默认将游标定位到最后
    }


    override fun onBackPressed() {
        // noticeContent holds the text that was put into the editor, so an untouched editor closes
        // without a prompt.
        if (findViewById<EditText>(com.telvifen.R.id.edt_notice).text.toString() == noticeContent) {
            finish()
        } else {
            // finish is passed as the dialog's callback, so the screen stays open unless that
            // callback runs.
            DialogUtil.showConfirmDialog(this@UpdateStreetNoticeActivity) {
                finish()
            }
        }
    }


    private fun bindTitleBarListeners() {
        findViewById<XTitleBar>(com.telvifen.R.id.title_bar).setLeftViewClickListener(object : XTitleBar.OnLeftClickListener {
            override fun onClick() {
                // Sends the left button through the same unsaved-changes check as the system back
                // key.
                onBackPressed()
            }
        })

        findViewById<XTitleBar>(com.telvifen.R.id.title_bar).setRightViewClickListener(object : XTitleBar.OnRightClickListener {
            override fun onClick() {
                val notice = findViewById<EditText>(com.telvifen.R.id.edt_notice).text.toString()
                // Only a zero-length string is rejected; whitespace-only text passes isEmpty and
                // is sent.
                if (TextUtils.isEmpty(notice)) {
                    ToastUtils.makeText("公告内容不能为空").show()
                } else {
                    // On failure the screen stays open with the edited text, so the user can
                    // retry.
                    EaseGroupChatManager.getInstance().updateGroupAnnouncement(imGroupId, notice) { success ->
                        if (success) {
                            ToastUtils.makeText("保存成功").show()
                            finish()
                        }else{
                            ToastUtils.makeText("保存公告信息失败,请稍后重试！").show()
                        }
                    }
                }
            }

        })
    }

}
