/*
 * Renders follow entries as rows with an avatar, a name, a sex icon, a new-follower bubble and a
 * follow toggle. The rows come from the ObservableList passed to ListDelegate, and this delegate
 * adds only the set of items the user has toggled off. Each bind sets the button from that set.
 * Each click flips the button, reports the row's position, item and new state through
 * friendsCallback, and then updates the set.
 */
package com.telvifen.features.follows

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.FollowBean
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView

class FriendsDelegate(
    private val context: Context,
    dataList: ObservableList<FollowBean>,
    var friendsCallback: (Int, FollowBean, isBack: Boolean) -> Unit
) : ListDelegate<FollowBean>(dataList) {
    /**
     * Holds the items whose button was toggled to unselected. Membership is by reference rather
     * than equals, so a bean replaced by a new but equal object starts selected again. One set
     * serves every holder this delegate creates.
     */
    private val unfollowed: MutableSet<FollowBean> = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<FollowBean, Boolean>())

    override fun onDestroy() {

    }

    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_follow
    }

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<FollowBean> {
        return FriendsItemVH(parent, layoutRes)
    }

    private inner class FriendsItemVH(parent: ViewGroup, layoutRes: Int) :
        UnbindableVH<FollowBean>(parent, layoutRes) {

        internal var userName: LTextView = itemView.findViewById(com.peltelor.live2d.R.id.user_name)
        internal var headPhoto: SimpleDraweeView = itemView.findViewById(com.peltelor.live2d.R.id.head_photo)
        internal var userSex: ImageView = itemView.findViewById(com.peltelor.live2d.R.id.iv_sex)
        internal var followBtn: TextView = itemView.findViewById(com.peltelor.live2d.R.id.follow_btn)
        internal var redBubble: ImageView = itemView.findViewById(com.peltelor.live2d.R.id.ic_bubble_red)

        override fun onBind(item: FollowBean, position: Int, itemsCount: Int) {

            // Every bind restores the state recorded for this item, so a reused holder never shows
            // a toggle left by another row.
            followBtn.isSelected = item !in unfollowed
            followBtn.setText(if (followBtn.isSelected) "互相关注" else "关注")
            FrescoImageBuilder.create()
                .setUri(item.portrait)
                .setResizeOptions2(200, 200)
                .setBitmapConfig(Bitmap.Config.ARGB_4444)
                .setView(headPhoto)
                .bind()
            headPhoto.setImageURI(item.portrait)
            // Only a sex value of 2 selects the icon; any other value deselects it.
            userSex.setSelected(if (item.sex == 2) true else false)

            userName.text = item.userName

            if (item.newFollower) {
                redBubble.visibility = View.VISIBLE
            } else {
                redBubble.visibility = View.GONE
            }

            // A new listener is set on every bind and captures this bind's position and item. The
            // callback runs before the set is updated and receives the state that was just
            // toggled.
            followBtn.setOnClickListener {
                StringUtils.preventRepeatClick(it, 300)
                followBtn.isSelected = !followBtn.isSelected
                friendsCallback(position, item, followBtn.isSelected())
                if (followBtn.isSelected) {
                    followBtn.setText("互相关注")
                    unfollowed.remove(item)
                } else {
                    followBtn.setText("关注")
                    unfollowed.add(item)
                }
                // The bubble is hidden on any click, but item.newFollower is left unchanged, so
                // the next bind shows the bubble again while that flag is still set.
                redBubble.visibility = View.GONE
            }
        }
    }
}
