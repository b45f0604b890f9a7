/*
 * Shows an introduction screen for one group chat, which it loads by the numeric id passed in the
 * Intent. startInit wires the click handlers, reads that id and fetches the detail behind a
 * loading dialog. On success, bindDetail fills in the title, cover, texts, notice and up to five
 * member avatars, then settles the state of the enter button. That button's label doubles as its
 * state: onClick compares the label text to choose between a "full" toast, opening the chat, or
 * joining first. currStreetDetail and chatGroupId stay empty until a fetch succeeds, so the
 * handlers that need them do nothing or send an empty id before then.
 */
package com.telvifen.features.street

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.telvifen.R
import com.telvifen.features.chatroom.dialog.ConfirmDialog
import com.telvifen.features.message.ChatActivity
import com.telvifen.model.apimodels.GroupChatApiStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.views.XTitleBar
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LGroupChatDetail
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils

class StreetIntroActivity : BaseActivity(), View.OnClickListener {
    /**
     * Starts at 0 and stays 0 if the Intent has no extra. It is overwritten by detail.id after
     * each successful load.
     */
    var groupId: Int = 0
    /**
     * Empty until bindDetail runs. It is the id sent to the chat SDK calls and the member list
     * screen.
     */
    var chatGroupId: String = ""
    /**
     * The last detail that loaded successfully. It is null before the first success, and a failed
     * refetch keeps the previous value.
     */
    var currStreetDetail: LGroupChatDetail? = null
    val groupChatStore = GroupChatApiStore.create()
    /**
     * Only the first load, in loadDetailWithDialog, creates and dismisses this dialog.
     */
    var loadingDialog: LoadingDialog? = null

    override fun startInit() {
        setTvStatusBarHeight(findViewById<TextView>(R.id.status_title_bar))
        StatusBarUtils.setStatusBar(this)

        // Does nothing until a detail has loaded, because the member screen needs the detail's
        // type.
        findViewById<TextView>(R.id.tv_view_member).setOnClickListener { v ->
            StringUtils.throttleClick(v, 300)
            currStreetDetail?.let {
                MemberListActivity.go(this, groupId, chatGroupId, it.type)
            }
        }
        // bindListeners also reads groupId and starts the first load, so it has to run during
        // startInit.
        bindListeners()
    }

    override fun onRestart() {
        super.onRestart()
        // Refetches without a dialog whenever the activity is restarted. On failure it shows a
        // toast and leaves the old content on screen.
        fetchDetail()
        // Uses the chatGroupId from the last bind. A successful fetchDetail calls updateNotice
        // again from bindDetail.
        updateNotice()
    }

    private fun fetchDetail() {
        groupChatStore.loadGroupChatDetail(groupId, { success, detail ->
            if (!success || detail == null) {
                ToastUtils.makeText(getString(R.string.load_fail)).show()
            } else {
                currStreetDetail = detail
                bindDetail(detail)
            }
        })
    }

    private fun bindListeners() {
        // This must come before loadDetailWithDialog, which sends groupId to the store.
        groupId = intent.getIntExtra(EXT_GROUP_ID, groupId)
        loadDetailWithDialog()

        findViewById<FrameLayout>(R.id.flt_notice).setOnClickListener { v ->
            StringUtils.throttleClick(v, 300)
            // Opens the notice screen when a notice text is shown or the viewer owns the group. So
            // owners can open it to write a first notice, but only once the detail has loaded.
            if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tv_notice).text.toString())
                || (currStreetDetail != null && currStreetDetail!!.isOwner)
            ) {
                // Passes the notice text currently on screen and the owner's portrait, name and
                // uid. Each falls back to "" when the owner or the field is null.
                currStreetDetail?.let { d ->
                    StreetNoticeDetailActivity.go(
                        this, chatGroupId,
                        findViewById<TextView>(R.id.tv_notice).text.toString(),
                        d.owner?.portrait ?: "",
                        d.owner?.userName ?: "",
                        d.owner?.uid ?: ""
                    )
                }
            }
        }

        findViewById<TextView>(R.id.tv_group_title).setOnClickListener { v ->
            StringUtils.throttleClick(v, 300)
            // Tapping the title shows it in full in a dialog with a "关闭" button; the dialog's
            // callback does nothing.
            ConfirmDialog(this, findViewById<TextView>(R.id.tv_group_title).text.toString(), "关闭"
            ) {}.show()
        }

        findViewById<TextView>(R.id.tv_view_desc).setOnClickListener { v ->
            StringUtils.throttleClick(v, 300)
            // The "view description" link and the description text itself both show the intro in
            // the same kind of dialog.
            ConfirmDialog(this, findViewById<TextView>(R.id.tv_group_detail).text.toString(), "关闭"
            ) {}.show()
        }

        findViewById<TextView>(R.id.tv_group_detail).setOnClickListener { v ->
            StringUtils.throttleClick(v, 300)
            ConfirmDialog(this, findViewById<TextView>(R.id.tv_group_detail).text.toString(), "关闭"
            ) {}.show()
        }
    }

    private fun loadDetailWithDialog() {
        loadingDialog = LoadingDialog(this, getString(R.string.load_content))
        loadingDialog?.show()
        // The dismiss after the if/else runs on both success and failure, so the dialog never
        // outlives the callback.
        groupChatStore.loadGroupChatDetail(groupId, { success, detail ->
            if (!success || detail == null) {
                ToastUtils.makeText(getString(R.string.load_fail)).show()
            } else {
                currStreetDetail = detail
                bindDetail(detail)
            }
            loadingDialog?.dismiss()
        })
    }

    private fun bindDetail(detail: LGroupChatDetail) {
        // This is set before updateNotice and checkMembership, further down, because both query
        // the chat SDK by this id.
        chatGroupId = detail.chatGroupId
        groupId = detail.id
        findViewById<XTitleBar>(R.id.title_bar).setTitle(
            if (detail.type == 1) "议政厅介绍" else "城市介绍"
        )
        chatGroupId = detail.chatGroupId
        // Routes the enter button to this activity's onClick. It is re-registered on each
        // successful bind.
        findViewById<LBoldTextView>(R.id.tv_enter_street).setOnClickListener(this)

        FrescoImageBuilder.create()
            .setUri(detail.icon)
            .setView(findViewById(R.id.sdv_cover))
            .bind()

        findViewById<TextView>(R.id.tv_group_title).text = detail.name
        findViewById<TextView>(R.id.tv_group_detail).text = detail.intro
        // For example, a population of 12 gives "查看12名城市成员".
        findViewById<TextView>(R.id.tv_view_member).text = "查看" + detail.population + "名城市成员"

        updateNotice()
        showMemberAvatars(detail)
        // This reads currStreetDetail, which both callers assign before calling bindDetail.
        refreshEnterButton()
    }

    private fun refreshEnterButton() {
        // A full group that the user has not joined gets the dimmed "成员已满" label. Every other case
        // asks the chat SDK for the member list.
        if (currStreetDetail != null && currStreetDetail!!.isFull
            && currStreetDetail != null && !currStreetDetail!!.isMember
        ) {
            findViewById<LBoldTextView>(R.id.tv_enter_street).let {
                it.visibility = View.VISIBLE
                it.text = "成员已满"
                // Dimming does not disable the button; onClick matches this label and shows a
                // toast instead.
                it.alpha = 0.6f
            }
        } else {
            checkMembership()
        }
    }

    private fun checkMembership() {
        // The user counts as a member when the returned list contains ApiManager.currentUserId. A
        // null list is treated as not a member.
        EaseGroupChatManager.getInstance().loadGroupMemberList(chatGroupId) { members ->
            if (members != null && members.any { it == ApiManager.currentUserId }) {
                findViewById<TextView>(R.id.tv_member_not_join).visibility = View.GONE
                findViewById<LBoldTextView>(R.id.tv_enter_street).let {
                    it.visibility = View.VISIBLE
                    // onClick matches this label to open the chat directly.
                    it.text = "进入城市"
                }
                findViewById<LinearLayout>(R.id.llt_member).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_view_member).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_member_not_join).visibility = View.VISIBLE
                findViewById<LBoldTextView>(R.id.tv_enter_street).let {
                    it.visibility = View.VISIBLE
                    // Any label other than "成员已满" or "进入城市" makes onClick take the join path.
                    it.text = "加入城市"
                }
                // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift
                // between the two states.
                findViewById<LinearLayout>(R.id.llt_member).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_view_member).visibility = View.INVISIBLE
            }
        }
    }

    fun updateNotice() {
        // A success with non-empty text shows that text. A failure whose second argument equals
        // "36865" sets one hint, and every other outcome sets the default hint.
        EaseGroupChatManager.getInstance().fetchGroupAnnouncement(chatGroupId) { success, noticeStr ->
            if (success && !TextUtils.isEmpty(noticeStr)) {
                findViewById<TextView>(R.id.tv_notice).text = noticeStr
            } else if (!success && noticeStr == "36865") {
                // on failure the second argument carries the error code
                findViewById<TextView>(R.id.tv_notice).hint = "入住后可查看街区成员详情"
            } else {
                // A hint only shows while the text is empty, so a notice shown earlier stays
                // visible after a later empty or failed fetch.
                findViewById<TextView>(R.id.tv_notice).hint = "暂无公告～"
            }
        }
    }

    private fun showMemberAvatars(detail: LGroupChatDetail) {
        // All five slots are hidden first, so a reload with fewer members does not leave stale
        // avatars showing.
        findViewById<FrameLayout>(R.id.flt_member_1).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flt_member_2).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flt_member_3).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flt_member_4).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flt_member_5).visibility = View.INVISIBLE

        // At most the first five members are shown. For example, 3 members make slots 1–3 visible
        // and leave slots 4 and 5 hidden.
        if (!StringUtils.isEmpty(detail.member)) {
            findViewById<FrameLayout>(R.id.flt_member_1).visibility = View.VISIBLE
            FrescoImageBuilder.create()
                .setUri(detail.member!![0].portrait)
                .setView(findViewById(R.id.sdv_member_1))
                .bind()

            if ((detail.member?.size ?: 0) > 1) {
                findViewById<FrameLayout>(R.id.flt_member_2).visibility = View.VISIBLE
                FrescoImageBuilder.create()
                    .setUri(detail.member!![1].portrait)
                    .setView(findViewById(R.id.sdv_member_2))
                    .bind()
            }
            if ((detail.member?.size ?: 0) > 2) {
                findViewById<FrameLayout>(R.id.flt_member_3).visibility = View.VISIBLE
                FrescoImageBuilder.create()
                    .setUri(detail.member!![2].portrait)
                    .setView(findViewById(R.id.sdv_member_3))
                    .bind()
            }
            if ((detail.member?.size ?: 0) > 3) {
                findViewById<FrameLayout>(R.id.flt_member_4).visibility = View.VISIBLE
                FrescoImageBuilder.create()
                    .setUri(detail.member!![3].portrait)
                    .setView(findViewById(R.id.sdv_member_4))
                    .bind()
            }
            if ((detail.member?.size ?: 0) > 4) {
                findViewById<FrameLayout>(R.id.flt_member_5).visibility = View.VISIBLE
                FrescoImageBuilder.create()
                    .setUri(detail.member!![4].portrait)
                    .setView(findViewById(R.id.sdv_member_5))
                    .bind()
            }
        }
    }

    override fun onClick(v: View) {
        StringUtils.throttleClick(v, 300)
        // Only the enter button is handled here; its label text selects the action.
        if (v == findViewById<LBoldTextView>(R.id.tv_enter_street)) {
            if (findViewById<LBoldTextView>(R.id.tv_enter_street).text.toString() == "成员已满") {
                ToastUtils.makeText("本群成员已满").show()
            } else if (
                findViewById<LBoldTextView>(R.id.tv_enter_street)
                    .text.toString() == "进入城市"
            ) {
                openGroupChat(false)
            } else {
                // Joins through the chat SDK first. On success it also calls the store's
                // enterGroup and ignores its result, then relabels the button and opens the chat
                // with isJoin true.
                EaseGroupChatManager.getInstance().joinGroup(chatGroupId) { success ->
                    if (success) {
                        groupChatStore.enterGroup(groupId) { }
                        findViewById<LBoldTextView>(R.id.tv_enter_street).text = "进入城市"
                        openGroupChat(true)
                    } else {
                        ToastUtils.makeText("入住失败，请稍后重试").show()
                    }
                }
            }
        }
    }

    /**
     * The chat target is built from chatGroupId and the group name. The name is null if no detail
     * has loaded.
     */
    private fun openGroupChat(isJoin: Boolean) {
        ChatActivity.gotoChatActivity(
            this,
            LUserBean(chatGroupId, currStreetDetail?.name, null, "", 0),
            true,
            isJoin
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_street_intro

    companion object {
        const val EXT_GROUP_ID = "groupId"

        /**
         * Puts groupId under EXT_GROUP_ID, the key that bindListeners reads.
         */
        fun start(context: Context, groupId: Int) {
            val intent = Intent(context, StreetIntroActivity::class.java)
            intent.putExtra(EXT_GROUP_ID, groupId)
            ActivityNavigator.launchDefault(context, intent)
        }
    }
}
