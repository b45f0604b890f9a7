/*
 * Shows and saves two privacy choices, one backed by the saved setting's chatSetting and one by
 * its feedSetting; each offers an "anyone" row and a "medal" row with a two-column medal grid.
 * Unless the config is limited, startup loads the medal list into both grid adapters and then
 * reads the saved setting, which ticks marks and expands the grids. Row taps switch which check
 * mark is visible and expand or collapse the grid. The check marks' visibility is the only record
 * of each choice: back reads it, maps it to a code from 1 to 3, sends the update and closes.
 */
package com.telvifen.features.setting

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.telvifen.R
import com.telvifen.upload.ActivityNavigator
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.views.XTitleBar
import com.message.presentation.components.ApiManager
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_privacy_setting.*

class PrivicySettingActivity : BaseActivity() {

    // One adapter per grid, both filled from the same medal list; null until initView runs, so the
    // ?. calls before that do nothing.
    private var msgMedalAdapter: ProvicyMedalAdapter? = null
    private var historyMedalAdapter: ProvicyMedalAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_privacy_setting

    // initView must run before loadData, since the load callbacks reach the adapters through ?.
    // and would drop the data silently if they were still null.
    override fun startInit() {

        ApiManager.instance.tracker().track("setPrivacy")
        setTvStatusBarHeight(tv_status_bar)
        StatusBarUtils.setup(this)
        initView()
        bindAction()
        loadData()
    }

    private fun loadData() {
        // When limited, nothing loads: the grids stay empty, so tapping a medal row shows the
        // failure toast and retries here, which returns again.
        if (ApiManager.instance.config().isLimited()) return

        // The medals to choose from fill the rows; the saved settings, read after them, tick theirs.
        ConfigStore.create().getHonorList { data ->
            if (data == null) return@getHonorList
            msgMedalAdapter?.loadData(data)
            historyMedalAdapter?.loadData(data)
            // Runs only after the medal list has arrived, so the saved medals can be ticked
            // against rows that exist.
            loadPrivacySetting(true)
        }
    }

    private fun loadPrivacySetting(isShowDialog: Boolean = false) {
        // A dialog is built on every call but shown only when isShowDialog is true; the callback
        // dismisses it either way.
        var dialog = LoadingDialog(this, "获取设置中...")
        if (isShowDialog) {
            DialogUtil.show(dialog)
        }
        ConfigStore.create().getUserPrivacySetting { isSucc, data ->
            DialogUtil.dismiss(dialog)
            if (!isSucc) {
                ToastUtils.make("获取隐私设置失败，请检查网络状态").show()
                return@getUserPrivacySetting
            }
            // A null result returns silently and leaves the marks as they were.
            if (data == null) return@getUserPrivacySetting

            // A null chatSetting leaves this section untouched; otherwise both marks are cleared
            // first, so any allow other than 1, 2 or 3 leaves neither ticked.
            data.chatSetting?.let { chatSetting ->
                listOf(iv_msg_anyone, iv_msg_medal).forEach { it.visibility = View.GONE }
                if (chatSetting.allow == 1) {
                    iv_msg_anyone.visibility = View.VISIBLE
                }
                // The saved medals are ticked whatever allow is, so the selection is kept when
                // switching back to medal.
                msgMedalAdapter?.updateUserRemoteSetting(chatSetting.honor)

                // For example, allow 2 hides the anyone mark, shows the medal mark and expands
                // rv_msg.
                if (chatSetting.allow == 2 || chatSetting.allow == 3) {
                    iv_msg_medal.visibility = View.VISIBLE
                    ViewAnimator.expand(rv_msg)
                }
            }

            data.feedSetting?.let { feedSetting ->
                listOf(iv_history_anyone, iv_history_medal).forEach { it.visibility = View.GONE }
                if (feedSetting.allow == 1) {
                    iv_history_anyone.visibility = View.VISIBLE
                }
                // Same rules as the message section, applied to the history marks and grid.
                historyMedalAdapter?.updateUserRemoteSetting(feedSetting.honor)

                if (feedSetting.allow == 2 || feedSetting.allow == 3) {
                    iv_history_medal.visibility = View.VISIBLE
                    ViewAnimator.expand(rv_history)
                }
            }
        }
    }

    private fun bindAction() {
        title_bar.setLeftViewClickListener(object : XTitleBar.OnLeftClickListener {
            override fun onClick() {
                onBackPressed()
            }
        })


        msg_anyone.setOnClickListener {
            // Blocks a second tap on the same row for 300 ms.
            StringUtils.preventDoubleClick(it, 300)
            resetMsgPrivacyStatus()
            iv_msg_anyone.visibility = View.VISIBLE
            // The grid is set GONE only when the collapse animation ends, so it stays visible
            // while shrinking.
            ViewAnimator.collapse(rv_msg, object : ViewAnimator.AnimationEndListener {
                override fun animEnd() {
                    rv_msg.visibility = View.GONE
                }
            })
        }

        msg_medal.setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            resetMsgPrivacyStatus()
            iv_msg_medal.visibility = View.VISIBLE

            // An empty adapter means the medal list never loaded. The medal mark stays ticked but
            // the grid is not shown, and the reload also reapplies the saved settings, which can
            // overwrite this tap.
            if (msgMedalAdapter?.itemCount == 0) {
                ToastUtils.make("获取勋章列表失败，请检查网络后重试～").show()
                loadData()
                return@setOnClickListener
            }
            rv_msg.visibility = View.VISIBLE
            ViewAnimator.expand(rv_msg)
        }

        history_anyone.setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            resetHistoryPrivacyStatus()
            iv_history_anyone.visibility = View.VISIBLE
            ViewAnimator.collapse(rv_history, object : ViewAnimator.AnimationEndListener {
                override fun animEnd() {
                    rv_history.visibility = View.GONE
                }
            })
        }

        history_medal.setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            resetHistoryPrivacyStatus()
            iv_history_medal.visibility = View.VISIBLE

            if (historyMedalAdapter?.itemCount == 0) {
                ToastUtils.make("获取勋章列表失败，请检查网络后重试～").show()
                loadData()
                return@setOnClickListener
            }
            rv_history.visibility = View.VISIBLE
            ViewAnimator.expand(rv_history)
        }
    }

    private fun initView() {
        msgMedalAdapter = ProvicyMedalAdapter(this)
        historyMedalAdapter = ProvicyMedalAdapter(this)

        // Two medals per row.
        rv_msg.layoutManager = GridLayoutManager(this, 2)
        rv_msg.itemAnimator = RecyclerViewUtils.createItemAnimator()
        rv_msg.adapter = msgMedalAdapter

        rv_history.layoutManager = GridLayoutManager(this, 2)
        rv_history.itemAnimator = RecyclerViewUtils.createItemAnimator()
        rv_history.adapter = historyMedalAdapter
    }

    // Example: medal mark visible with no medal selected gives 2; with one selected gives 3;
    // anyone mark or no mark gives 1.
    override fun onBackPressed() {
        listOf(iv_msg_anyone, iv_msg_medal)
        val resultMsg = when {
            iv_msg_anyone.visibility == View.VISIBLE -> 1
            iv_msg_medal.visibility == View.VISIBLE -> {
                if (StringUtils.isEmpty(msgMedalAdapter?.selectHonorList)) 2 else 3
            }
            else -> 1
        }

        val resultHistory = when {
            iv_history_anyone.visibility == View.VISIBLE -> 1
            iv_history_medal.visibility == View.VISIBLE -> {
                if (StringUtils.isEmpty(historyMedalAdapter?.selectHonorList)) 2 else 3
            }
            else -> 1
        }

        // Null selections are sent as empty lists; the activity finishes right after the call
        // without waiting for any result.
        ConfigStore.create().updatePrivacySetting(resultMsg, msgMedalAdapter?.selectHonorList
                ?: ArrayList(),
                resultHistory, historyMedalAdapter?.selectHonorList ?: ArrayList())

        finish()
    }

    // Clears both marks; each caller then shows the one that was tapped.
    private fun resetMsgPrivacyStatus() {
        listOf(iv_msg_anyone, iv_msg_medal).forEach { it.visibility = View.GONE }
    }

    private fun resetHistoryPrivacyStatus() {
        listOf(iv_history_anyone, iv_history_medal).forEach { it.visibility = View.GONE }
    }

    companion object {
        /**
         * start and go both launch this screen the same way.
         */
        fun start(context: Context) = go(context)

        fun go(context: Context) {
            ActivityNavigator.launch(context, PrivicySettingActivity::class.java)
        }
    }
}
