/*
 * Shows each FollowBean of an observable list as a row with avatar, name, sex icon and a follow
 * toggle, and reports every toggle to the caller. The delegate supplies the row layout and builds
 * a view holder for each row, and the holder binds the data and wires up the button. The toggle
 * state sits in one identity set on the delegate, shared by all holders. Items missing from that
 * set show as followed, so a new list starts fully followed.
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

/**
 * followCallback is a var, so a caller can swap the handler after construction and later taps use
 * the new one.
 */
class FollowDelegate(private val context: Context, dataList: ObservableList<FollowBean>, var followCallback: ((position: Int, follow: FollowBean, isFollowed: Boolean) -> Unit))
    : ListDelegate<FollowBean>(dataList) {

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<FollowBean> = FollowsItemVH(parent, layoutRes)

    override fun getLayoutRes(position: Int): Int = R.layout.item_follow

    /**
     * Membership goes by object reference, not equals, so two equal but separate beans are tracked
     * on their own. Nothing here ever clears the set.
     */
    private val unfollowed: MutableSet<FollowBean> = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<FollowBean, Boolean>())

    override fun onDestroy() {
    }

    private inner class FollowsItemVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<FollowBean>(parent, layoutRes) {
        internal var userName: LTextView = itemView.findViewById(com.peltelor.live2d.R.id.user_name)
        internal var headPhoto: SimpleDraweeView = itemView.findViewById(com.peltelor.live2d.R.id.head_photo)
        internal var userSex: ImageView = itemView.findViewById(com.peltelor.live2d.R.id.iv_sex)
        internal var followBtn:TextView = itemView.findViewById(com.peltelor.live2d.R.id.follow_btn)
        internal var redBubble:ImageView = itemView.findViewById(com.peltelor.live2d.R.id.ic_bubble_red)


        override fun onBind(item: FollowBean, position: Int, itemsCount: Int) {
            // Each bind restores the button state recorded for this item, so a recycled row never keeps
            // another item's toggled state.
            followBtn.isSelected = item !in unfollowed
            // The text is derived from the selection just set, so label and state agree after
            // every bind.
            followBtn.text = if (followBtn.isSelected) "已关注" else "关注"

            FrescoImageBuilder.create()
                    .setUri(item.portrait)
                    .setResizeOptions2(200, 200)
                    .setBitmapConfig(Bitmap.Config.ARGB_4444)
                    .setView(headPhoto)
                    .bind()

            headPhoto.setImageURI(item.portrait)

            // 设置性别
            userSex.isSelected = item.sex == 2
            userName.text = item.userName

            followBtn.setOnClickListener {
                StringUtils.preventFastClick(it, 300)
                followBtn.isSelected = !followBtn.isSelected

                // The callback runs before the set and label are updated and receives the new
                // state. For example, tapping a followed row passes false, and then the item is
                // added to unfollowed.
                followCallback(position, item, followBtn.isSelected)

                if (followBtn.isSelected) {
                    followBtn.text = "已关注"
                    unfollowed.remove(item)
                }else{
                    followBtn.text = "关注"
                    unfollowed.add(item)
                }
                // Any tap hides the red bubble, whichever way the toggle goes.
                redBubble.visibility = View.GONE
            }
        }
    }
}
