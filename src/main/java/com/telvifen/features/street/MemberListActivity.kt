/*
 * Shows the members of a chat group in a list and lets the owner or admins promote, demote or
 * remove members. Intent extras read in initView give the ids and the source screen, then loadData
 * has EaseGroupChatManager fill its memberList and the adapter, title and right title-bar button
 * are refreshed from it. That list mixes member rows (type 1, 2, 3) with header rows (type 11, 12)
 * whose count fields track the type 2 and type 3 rows, so each role change edits both. Tapping the
 * right button sets per-row option flags and isShowOption, and back press clears them before it
 * lets the screen close.
 */
package com.telvifen.features.street

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.model.apimodels.GroupChatApiStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.views.EmptyLoadingView
import com.telvifen.views.XTitleBar
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.MemberBean
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.view.dialog.ConfirmDialog
import com.message.presentation.view.toast.ToastUtils

class MemberListActivity : BaseActivity() {
    /**
     * Int group id used for every GroupChatApiStore call, while chatGroupId is used for the
     * EaseGroupChatManager calls.
     */
    var groupId = 0

    var chatGroupId: String = ""
    var isShowOption = false // 是否显示删除/设置管理员等控件

    private var fromType = 2 // 1:议政厅   2:城市

    /**
     * Null until initView runs, so later uses go through safe calls.
     */
    private var memberAdapter: ObservableAdapter<MemberBean>? = null
    /**
     * Holds memberList, the list the adapter, the title and every handler below read and change by
     * index.
     */
    private val groupManager: EaseGroupChatManager
    private val groupStore: GroupChatApiStore

    //初始化程序
    override fun startInit() {
        this.setTvStatusBarHeight(findViewById<TextView>(R.id.status_title_bar))
        StatusBarUtils.setTransparent(this)
        // initView must run before loadData because loadData needs chatGroupId from the intent and
        // the adapter it notifies.
        initView()
        loadData()
        bindClickListeners()
    }


    private fun bindClickListeners() {
        findViewById<XTitleBar>(R.id.title_bar).setLeftViewClickListener(object : XTitleBar.OnLeftClickListener {
            override fun onClick() {
                onBackPressed()
            }
        })
        findViewById<XTitleBar>(R.id.title_bar).setRightViewClickListener(object : XTitleBar.OnRightClickListener {
            override fun onClick() {
                // Option flags are set on the row objects themselves, so the delegate sees them
                // after notifyDataSetChanged.
                val list = groupManager.memberList
                // True only when the current user's own row has type 1.
                val isAdmin =
                    list.any { it.uid == ApiManager.currentUserId() && it.type == 1 }
                if (isAdmin) {
                    // A type 1 user gets remove plus demote on type 2 rows and remove plus promote
                    // on type 3 rows.
                    list.filter { it.type == 2 }.forEach {
                        it.showRemoveOption = true
                        it.showUnSetAdminOption = true
                    }
                    list.filter { it.type == 3 }.forEach {
                        it.showRemoveOption = true
                        it.showSetAdminOption = true
                    }
                } else {
                    // A type 2 user who is not type 1 may only remove type 3 rows.
                    val isVice =
                        (list.any { it.uid == ApiManager.currentUserId() && it.type == 2 })
                    if (isVice) {
                        list.filter { it.type == 3 }.forEach {
                            it.showRemoveOption = true
                        }
                    }
                }
                // Hides the button while options show; onBackPressed shows it again.
                findViewById<XTitleBar>(R.id.title_bar).setRightBarVisiable(false)
                isShowOption = true
                memberAdapter?.notifyDataSetChanged()
            }
        })

        findViewById<EmptyLoadingView>(R.id.loading_layout).setOnReloadDataListener(object : EmptyLoadingView.OnReloadDataListener {
            override fun onReload() {
                loadData()
            }
        })
    }

    private fun initView() {
        // Falls back to 0 when the extra is missing.
        groupId = intent.getIntExtra(EXT_GOURP_ID, groupId)
        chatGroupId = intent.getStringExtra(EXT_CHAT_GOURP_ID)
        fromType = intent.getIntExtra(EXT_FROM_TYPE, fromType)
        // The delegate reports an action code and a row index, and the index is used directly
        // against memberList.
        memberAdapter = ObservableAdapter<MemberBean>(
            StreetMemberDelegate(groupManager.memberList) { type, i ->
                when (type) {
                    SET_ADMIN -> {
                        // 设置成员为管理员
                        addGroupAdmin(i)
                    }

                    UN_SET_ADMIN -> {
                        // 取消管理员身份
                        val dialog = ConfirmDialog(
                            this@MemberListActivity, "确定取消该用户的管理员身份吗？",
                            "", "取消", "确定", {}
                        ) { removeGroupAdmin(i) }
                        dialog.show()
                    }

                    REMOVE_USER -> {
                        // 移除成员
                        val list =
                            groupManager.memberList
                        val dialog = ConfirmDialog(
                            this@MemberListActivity,
                            "确定将该用户从城市移除吗？",
                            if (list.get(i).type == 2) "移除后将同时取消该成员在城市的管理员身份" else "",
                            "取消", "确定", {}
                        ) {
                            // Whether the current user is type 1 is checked again when the dialog
                            // is confirmed.
                            val isAdmin =
                                list.any { it.type == 1 && it.uid == ApiManager.currentUserId() }
                            if (isAdmin) {
                                val uid = list.get(i).uid ?: ""
                                // A type 1 user first calls blockUser; on true the row is dropped
                                // locally, on false it falls back to removeUser.
                                groupManager.blockUser(chatGroupId, uid) { data ->
                                    if (data) {
                                        removeUserSucc(i, uid)
                                    } else {
                                        removeUser(i)
                                    }
                                }
                            } else {
                                removeUser(i)
                            }
                        }
                        dialog.show()
                    }
                }
            },
            this
        )
        findViewById<RecyclerView>(R.id.recycle_view)?.setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        findViewById<RecyclerView>(R.id.recycle_view)?.setAdapter(memberAdapter)
    }

    /**
     * 移除成员
     */
    private fun removeUser(i: Int) {
        val model: MemberBean = groupManager.memberList.get(i)
        // A null uid is sent as an empty string.
        groupManager.removeUserFromGroup(chatGroupId, model.uid ?: "") { data ->
            if (data) {
                removeUserSucc(i, model.uid ?: "")
            } else {
                ToastUtils.makeText("移除成员失败，请稍后重试！").show()
            }
        }
    }

    private fun removeUserSucc(i: Int, uid: String) {
        // The empty callback means this call's result does not affect the local update.
        groupStore.deleteGroupMenber(groupId, uid) {}
        //删除成员
        if (groupManager.memberList.get(i).type == 2) {
            updateHeaderCount(11, false)
        } else if (groupManager.memberList.get(i).type == 3) {
            updateHeaderCount(12, false)
        }
        groupManager.memberList.removeAt(i)
        updateTitleCount()
    }

    /**
     * 取消管理员身份
     */
    private fun removeGroupAdmin(i: Int) {
        val model: MemberBean = groupManager.memberList.get(i)
        // On success the row becomes type 3 with promote shown and demote hidden.
        EaseGroupChatManager.getInstance().removeGroupAdmin(chatGroupId, model.uid ?: "") { data ->
            if (data) {
                groupStore.deleteGroupAdmin(groupId, model.uid ?: "") {}
                val list =
                    groupManager.memberList
                model.type = 3
                model.showUnSetAdminOption = false
                model.showSetAdminOption = true
                // The demoted row is inserted right after the first type 12 header.
                for (j in 0 until list.size) {
                    if (list.get(j).type == 12) {
                        list.add(j + 1, model)
                        break
                    }
                }
                // One count moves from the type 11 header to the type 12 header.
                updateHeaderCount(11, false)
                updateHeaderCount(12, true)
                // Removes by the original index i after the insert above.
                list.removeAt(i)
                updateTitleCount()
            } else {
                ToastUtils.makeText("设置管理员失败，请稍后重试！").show()
            }
        }
    }

    /**
     * 设置成员为管理员
     */
    private fun addGroupAdmin(i: Int) {
        val model: MemberBean = groupManager.memberList.get(i)
        EaseGroupChatManager.getInstance().addGroupAdmin(chatGroupId, model.uid ?: "") { data ->
            if (data) {
                groupStore.setGroupAdmin(groupId, model.uid ?: "") {}
                // The row is removed first and then reinserted below as type 2.
                groupManager.memberList.removeAt(i)
                model.type = 2
                model.showUnSetAdminOption = true
                model.showSetAdminOption = false
                // The reinsert at index 3 and the header count changes happen only when more than
                // 2 entries remain after the removal.
                if (groupManager.memberList
                        .size > 2
                ) {
                    groupManager.memberList.add(3, model)
                    updateHeaderCount(11, true)
                    updateHeaderCount(12, false)
                }
            } else {
                ToastUtils.makeText("设置管理员失败，请稍后重试！").show()
            }
        }
    }

    /**
     * 更新分组item数量
     */
    private fun updateHeaderCount(type: Int, isAdd: Boolean) {
        val list =
            groupManager.memberList
        // Only the first row of the given header type is changed, then the loop stops. With an
        // empty list or no such header nothing changes.
        for (j in 0 until list.size) {
            if (list.get(j).type == type) {
                val header: MemberBean = list.get(j)
                header.count = (if (isAdd) header.count + 1 else header.count - 1)
                list.set(j, header)
                break
            }
        }
    }

    private fun loadData() {
        // The loading view gets one state before the request and another when it returns. On
        // failure it gets a third state, and its reload listener calls loadData again.
        findViewById<EmptyLoadingView>(R.id.loading_layout).setViewState(8)
        groupManager.loadGroupUsers(chatGroupId) { data ->
            findViewById<EmptyLoadingView>(R.id.loading_layout).setViewState(1)
            if (data) {
                // When fromType is 1, a bean of type 13 is appended after each successful load. It
                // is left out of the title count.
                if (fromType == 1) {
                    groupManager.memberList
                        .add(MemberBean(13, 0, "", "", ""))
                }
                updateTitleCount()
                memberAdapter?.notifyDataSetChanged()
                // 自己是群主或者管理员
                val isAdmin = groupManager.memberList
                    .any {
                        it.uid == ApiManager.currentUserId() &&
                        (it.type == 1 || it.type == 2)
                    }
                // The right button shows only for a type 1 or 2 user, and only when fromType is 2.
                if (isAdmin && fromType == 2) {
                    findViewById<XTitleBar>(R.id.title_bar).setRightBarVisiable(true)
                } else {
                    findViewById<XTitleBar>(R.id.title_bar).setRightBarVisiable(false)
                }
            } else {
                findViewById<EmptyLoadingView>(R.id.loading_layout).setViewState(4)
            }
        }
    }

    /**
     * 更新标题
     */
    private fun updateTitleCount() {
        val list = groupManager.memberList
        // Header rows and any other types are left out. For example, 1 owner, 2 admins and 5
        // members give a count of 8 whatever headers are present.
        val filter =
            list.filter { it.type == 1 || it.type == 2 || it.type == 3 }
        findViewById<XTitleBar>(R.id.title_bar).setTitle(
            (if (fromType == 2) "城市" else "议政厅") + "成员(" + filter.size + ")"
        )
    }

    override fun onBackPressed() {
        // The first back press leaves option mode and only a later one closes the screen.
        if (isShowOption) {
            findViewById<XTitleBar>(R.id.title_bar).setRightBarVisiable(true)
            isShowOption = false
            // resetStatus runs on every row, header rows included.
            groupManager.memberList
                .forEach { it.resetStatus() }
            memberAdapter?.notifyDataSetChanged()
        } else {
            super.onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_street_member
    }

    companion object {
        const val EXT_GOURP_ID = "groupId"
        const val EXT_CHAT_GOURP_ID = "chatGroupId"
        const val EXT_FROM_TYPE = "fromType"
        /**
         * Action codes the delegate passes back; they are only compared in the when inside
         * initView.
         */
        const val SET_ADMIN = 0x1001
        const val UN_SET_ADMIN = 0x1002
        const val REMOVE_USER = 0x1003

        /**
         * fromType defaults to 2. chatGroupId is read back in initView as a string extra.
         */
        fun go(context: Context, groupId: Int, chatGroupId: String, fromType: Int = 2) {
            val intent = Intent(context, MemberListActivity::class.java)
            intent.putExtra(EXT_GOURP_ID, groupId)
            intent.putExtra(EXT_CHAT_GOURP_ID, chatGroupId)
            intent.putExtra(EXT_FROM_TYPE, fromType)
            ActivityNavigator.launchIntent(context, intent)
        }
    }

    /**
     * Runs during construction, so both vals are set before any lifecycle callback such as
     * startInit.
     */
    init {
        groupManager = EaseGroupChatManager.getInstance()
        groupStore = GroupChatApiStore.create()
    }
}
