/*
 * Lists the user's follow list and sends a chatroom invitation to whichever friend is picked.
 * startInit reads the room and its type from the launching intent, starts the first load, and
 * builds the adapter whose callback sends the invitation. It then wires the vertical RecyclerView
 * and pull-to-refresh, which reloads. loadInviteData fetches the list asynchronously, pushes it
 * into the adapter, and sets the empty/loading view state from the outcome.
 */
package com.telvifen.features.chatroom.invite

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.telvifen.R
import com.telvifen.features.zone.ZoneConstants
import com.telvifen.views.SpacingItemDecoration
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.response.FollowBean
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.LInviteRoom
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_invite.*

class InviteActivity : BaseActivity() {

    // Intent extra keys the caller must use to pass the room and its type.
    companion object {
        const val ROOMINFO = "roomInfo"

        const val ROOMTYPE = "roomType"
    }

    private var inviteAdapter: LInviteAdapter? = null

    private var friendList: List<FollowBean>? = null

    private var roomInfo: LChatRoomInfo? = null

    // Stays 1 when the intent carries no ROOMTYPE extra.
    private var roomType = 1

    override fun startInit() {
        StatusBarUtils.setTransparent(this)
        setTvStatusBarHeight(tv_status_bar)

        // If this extra is missing, roomInfo is null and the invite callback throws at roomId!!.
        roomInfo = intent.getParcelableExtra(ROOMINFO)
        roomType = intent.getIntExtra(ROOMTYPE, 1)

        loadInviteData()

        // Sends the room invitation to the chosen friend as a chat message
        inviteAdapter = LInviteAdapter(this){nick->
            val lInviteRoom = LInviteRoom (
                        roomInfo?.theme?.url,
                        roomInfo?.host?.portrait,
                        roomInfo?.title,
                        roomInfo?.roomId,
                        roomInfo?.host?.userName,
                        roomInfo?.liveType.toString(),
                        roomInfo?.roomId!!,
                        roomType
                        )
            // A text message whose recipient is the friend's nick.
            val emMessage = EMMessage.createTxtSendMessage("[邀请加入聊天室]",nick)
            // The room details travel as a JSON attribute, with a type attribute marking the
            // message as an invitation.
            emMessage.setAttribute("body",GsonUtil.toJson(lInviteRoom))
            emMessage.setAttribute("type","\$action_invitation\$")
            EMClient.getInstance().chatManager().sendMessage(emMessage)
        }

        recycle_view?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val itemDecoration = SpacingItemDecoration(DensityUtils.dp(10f), true,true)
        itemDecoration.setOrientation(RecyclerView.VERTICAL)
        recycle_view?.addItemDecoration(itemDecoration)
        recycle_view.adapter = inviteAdapter

        swipe_refresh_layout.setOnRefreshListener {
            loadInviteData()
        }
    }


    private fun loadInviteData() {
        LCoroutine.from {
            ApiManager.userSession.followApi().getFollowList(3).await()
        }.succ {
            inviteAdapter?.setLoadState(LInviteAdapter.LOAD_END)
            if (it.resultContent == null) {
                ToastUtils.makeToast("获取资源失败", 2).show()
                return@succ
            }
            swipe_refresh_layout.isRefreshing = false
            // An empty result leaves friendList and the adapter's previous items unchanged, so a
            // refresh returning no entries keeps showing the old list.
            if (!it.resultContent?.list.isNullOrEmpty()) {
                friendList = it.resultContent?.list
                inviteAdapter?.setLoadState(LInviteAdapter.LOAD_FINISH)
                inviteAdapter?.setData(friendList!!,true)
            }
            // State 1 when friends are known and 2 when none have ever loaded.
            if (!friendList.isNullOrEmpty()) {
                empty_loading_view.setViewState(1)
            } else {
                empty_loading_view.setViewState(2)
            }
        }.error { _, _ ->
            inviteAdapter?.setLoadState(ZoneConstants.loadEnd())
            swipe_refresh_layout.isRefreshing = false
            // On failure, state 4 is shown only when the adapter holds no items, so already loaded
            // friends stay visible.
            if (inviteAdapter?.getData()!!.isEmpty()) {
                empty_loading_view.setViewState(4)
            }
        }.execute()


    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invite
    }
}
