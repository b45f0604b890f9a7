/*
 * Lets the user pick friends and sends each chosen one a chat message carrying a group invitation.
 * The companion's go packs group and city details into intent extras. startInit reads them back,
 * binds a list of friends from FollowsApiStore, and starts loading it. The confirm button then
 * sends one invitation message per checked friend through the EMClient chat manager.
 */
package com.telvifen.features.street

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.model.apimodels.FollowsApiStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.views.EmptyLoadingView
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.response.FollowBean
import com.message.presentation.model.response.LInviteGroup
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.view.toast.ToastUtils

class StreetInviteFriendsActivity : BaseActivity() {
    /**
     * These six fields are filled from the intent extras in startInit and copied into every
     * LInviteGroup that gets sent.
     */
    var groupTitle: String = ""
    var cityName: String = ""
    var cityId: Int = 0
    var groupId: Int = 0
    var inviteType: Int = 0
    var inViteCover: String = ""
    /**
     * One store is shared: friendsList backs the adapter and is read again on confirm, and
     * friendsSubject drives the loading view.
     */
    private val friendsApi = FollowsApiStore.create()
    private var adapter: ObservableAdapter<FollowBean>? = null
    /**
     * Builds a text message to uid and attaches the invitation as JSON under "body", with a fixed
     * "type" marker so it can be told apart from ordinary text. No send callback is set, so
     * failures are not reported here.
     */
    private fun sendInviteMsg(uid: String, invite: LInviteGroup) {
        val message = EMMessage.createTxtSendMessage("[邀请加入群聊]", uid)
        message.setAttribute("body", GsonUtil.toJson(invite))
        message.setAttribute("type", "\$action_group_invitation\$")
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    override fun startInit() {
        setTvStatusBarHeight(findViewById(R.id.status_title_bar))
        groupTitle = intent.getStringExtra(EXT_GROUP_NAME)
        cityName = intent.getStringExtra(EXT_CITY_NAME)
        cityId = intent.getIntExtra(EXT_CITY_ID, cityId)
        groupId = intent.getIntExtra(EXT_GROUP_ID, groupId)
        inviteType = intent.getIntExtra(EXT_INVITE_TYPE, inviteType)
        inViteCover = intent.getStringExtra(EXT_INVITE_COVER)
        // The delegate gets the same friendsList that confirm filters, so the checked state set in
        // the rows is what confirm reads.
        adapter = ObservableAdapter<FollowBean>(StreetFriendsDelegate(friendsApi.friendsList), this)
        findViewById<RecyclerView>(R.id.recycle_view)?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycle_view)?.adapter = adapter
        findViewById<EmptyLoadingView>(R.id.loading_layout)
            .setDataSource(friendsApi.friendsSubject)
        // The list and the loading view are wired before the request starts, so they already hold
        // the store's list and subject when the load begins.
        loadFriendsData()
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_confirmed).setOnClickListener {
            // Passes the button and a 300 ms window to StringUtils.preventRepeatClick to hold off
            // repeated taps.
            StringUtils.preventRepeatClick(it, 300)
            // This stays false only if no friend is checked, which shows a toast and keeps the
            // screen open. With two checked friends, two messages go out with identical invitation
            // data and the activity finishes.
            var result = false
            friendsApi.friendsList
                .filter { it.isChecked }
                .forEach {
                    sendInviteMsg(it.uid, LInviteGroup(inViteCover, cityName, groupTitle, cityId, groupId, inviteType))
                    result = true
                }
            if (!result) {
                ToastUtils.makeText("你还没有选择好友～").show()
            } else {
                finish()
            }
        }

    }

    private fun loadFriendsData() {
        friendsApi.getFollowData(3)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_street_invite_friends
    }

    companion object {
        const val EXT_GROUP_NAME = "groupName"
        const val EXT_CITY_NAME = "cityName"
        const val EXT_CITY_ID = "cityId"
        const val EXT_GROUP_ID = "groupId"
        const val EXT_INVITE_COVER = "invite_cover"
        const val EXT_INVITE_TYPE = "invite_type"

        /**
         * Each value is stored under the same key that startInit reads, so a key renamed on one
         * side only would break that hand-off.
         */
        fun go(context: Context, cityName: String, groupName: String, cityId: Int, groupId: Int, cover: String, inviteType: Int) {
            val intent = Intent(context, StreetInviteFriendsActivity::class.java)
            intent.putExtra(EXT_GROUP_NAME, groupName)
            intent.putExtra(EXT_CITY_ID, cityId)
            intent.putExtra(EXT_CITY_NAME, cityName)
            intent.putExtra(EXT_GROUP_ID, groupId)
            intent.putExtra(EXT_INVITE_COVER, cover)
            intent.putExtra(EXT_INVITE_TYPE, inviteType)
            ActivityNavigator.launchDefault(context, intent)
        }
    }
}
