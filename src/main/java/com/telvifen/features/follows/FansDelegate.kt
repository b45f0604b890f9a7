/*
 * Binds FollowBean rows into item_follow cells, each showing a portrait, name, sex icon,
 * new-follower bubble and a follow button the user can toggle. The delegate creates a FansItemVH
 * for each cell. Each bind reads the item and the delegate's shared followed set, and each tap
 * updates that set and reports the change through followCallback. The set is what carries toggled
 * state across holder recycling.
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
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.FollowBean
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView

/**
 * followCallback gets the position captured at bind time, the item, and the button's new selected
 * state after the tap.
 */
class FansDelegate(
    private val context: Context,
    dataList: ObservableList<FollowBean>,
    var followCallback: (Int, FollowBean, Boolean) -> Unit
) : ListDelegate<FollowBean>(dataList) {

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<FollowBean> {
        return FansItemVH(parent, layoutRes)
    }

    /**
     * Membership is by reference, not equals: a separate FollowBean instance with the same fields
     * is not counted as followed. The delegate owns the set, so it outlives any single holder.
     */
    private val followed: MutableSet<FollowBean> = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<FollowBean, Boolean>())

    override fun onDestroy() {

    }

    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_follow
    }

    private inner class FansItemVH(parent: ViewGroup, layoutRes: Int) :
        UnbindableVH<FollowBean>(parent, layoutRes) {

        internal var userName: LTextView = itemView.findViewById(com.peltelor.live2d.R.id.user_name)
        internal var headPhoto: SimpleDraweeView = itemView.findViewById(com.peltelor.live2d.R.id.head_photo)
        internal var userSex: ImageView = itemView.findViewById(com.peltelor.live2d.R.id.iv_sex)
        internal var followBtn: TextView = itemView.findViewById(com.peltelor.live2d.R.id.follow_btn)
        internal var redBubble: ImageView = itemView.findViewById(com.peltelor.live2d.R.id.ic_bubble_red)

        override fun onBind(
            item: FollowBean,
            position: Int,
            itemsCount: Int
        ) {
            LogManager.debug("sjs", "fans item onbind" + position)
            // Holders are recycled, so the button is set to the state recorded for this item on
            // every bind; otherwise a previous row's toggled state would show on this item.
            followBtn.isSelected = item in followed
            followBtn.text = if (followBtn.isSelected) "已关注" else "关注"
            FrescoImageBuilder
                .create()
                .setUri(item.portrait)
                .setResizeOptions(200, 200)
                .setBitmapConfig(Bitmap.Config.ARGB_4444)
                .setView(headPhoto)
                .bind()
            userSex.isSelected = item.sex == 2
            userName.text = item.userName
            // The bubble is shown or hidden on every bind, so a recycled holder never keeps the
            // previous row's visibility.
            if (item.newFollower) {
                redBubble.visibility = View.VISIBLE
            } else {
                redBubble.visibility = View.GONE
            }


            // The listener is replaced on every bind, so it always refers to this row's item and
            // bind-time position.
            followBtn.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    StringUtils.pulse(v, 300)
                    // The button is toggled first, so the callback receives the new state. For
                    // example, a tap on an unselected button passes true and adds the item to
                    // followed.
                    followBtn.isSelected = !followBtn.isSelected
                    followCallback.invoke(position, item, followBtn.isSelected)
                    if (followBtn.isSelected) {
                        followBtn.text = "已关注"
                        followed.add(item)
                    } else {
                        followBtn.text = "关注"
                        followed.remove(item)
                    }
                    // Only the view is hidden. item.newFollower is left unchanged, so the next
                    // bind decides again from that field.
                    redBubble.visibility = View.GONE
                }
            })
        }
    }
}
