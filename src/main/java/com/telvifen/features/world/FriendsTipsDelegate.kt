/*
 * Binds each LChatRoomInfo to one card with the host's portrait and name and the room title. The
 * holder is an inner class, so its click listener can call the delegate's onEnter. The click calls
 * onEnter first and then asks ChatRoomNav to open the room. The room opens only when the card's
 * context is an Activity.
 */
package com.telvifen.features.world

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.telvifen.features.chatroom.nav.ChatRoomNav
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils

/**
 * The friends who are in a room now, one card each. A tap first lets the list leave what it
 * plays (onEnter), then enters that friend's room.
 */
class FriendsTipsDelegate(
    dataList: ObservableList<LChatRoomInfo>,
    private val onEnter: () -> Unit
) : ListDelegate<LChatRoomInfo>(dataList) {

    override fun getLayoutRes(position: Int): Int = R.layout.item_friends_tips

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LChatRoomInfo> {
        return FriendsTipsVH(parent, layoutRes)
    }

    override fun onDestroy() {
    }

    private inner class FriendsTipsVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<LChatRoomInfo>(parent, layoutRes) {

        override fun onBind(data: LChatRoomInfo, position: Int, itemsCount: Int) {
            FrescoImageBuilder.create().setView(itemView.findViewById<SimpleDraweeView>(R.id.head_photo))
                    .setUri(data.host?.portrait).bind()
            // When there is no host, the portrait and name are null rather than making the bind
            // fail.
            itemView.findViewById<TextView>(R.id.user_name).text = data.host?.userName
            itemView.findViewById<TextView>(R.id.tv_title).text = data.title
            // The listener is replaced on every bind and captures that bind's data, so a recycled
            // card opens the room it now shows.
            itemView.setOnClickListener {
                StringUtils.preventFastClick(it, 300)
                onEnter()
                (it.context as? Activity)?.let { activity -> ChatRoomNav.launcher.enterChatHomeFromList(activity, data) }
            }
        }
    }
}
