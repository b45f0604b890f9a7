/*
 * Binds each FollowBean in the list to a row showing its portrait, user name and a checkbox, and
 * lets a tap anywhere on the row flip that bean's isChecked flag. The flag is stored on the bean,
 * so the checkbox is set from the data each time a row is bound or recycled; onDestroy does
 * nothing.
 */
package com.telvifen.features.street

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.FollowBean
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.view.LTextView

class StreetFriendsDelegate : ListDelegate<FollowBean> {

    constructor(dataList: ObservableList<FollowBean>) : super(dataList)

    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_street_friends
    }

    override fun onDestroy() {

    }

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<FollowBean> {
        return FriendsItemVH(parent, layoutRes)
    }

    /**
     * Looks up its views with findViewById on each bind instead of keeping references to them.
     */
    private inner class FriendsItemVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<FollowBean>(parent, layoutRes) {

        override fun onBind(item: FollowBean, position: Int, itemsCount: Int) {
            FrescoImageBuilder.create()
                    .setView(itemView.findViewById<View>(R.id.head_photo) as SimpleDraweeView)
                    .setUri(item.portrait)
                    .bind()

            itemView.findViewById<LTextView>(R.id.user_name)!!.text = item.userName
            // Set from the bean on every bind, so a recycled row never keeps the previous item's
            // tick.
            itemView.findViewById<CheckBox>(R.id.cbx_friends).isChecked = item.isChecked
            // 点击整行切换选中状态
            itemView.findViewById<RelativeLayout>(R.id.rlt_item).setOnClickListener {
                // The listener is replaced on each bind, so it always holds the item now shown;
                // for example, with the box unticked, a tap sets item.isChecked to true and the
                // box then follows the bean.
                item.isChecked = !itemView.findViewById<CheckBox>(R.id.cbx_friends).isChecked
                itemView.findViewById<CheckBox>(R.id.cbx_friends).isChecked = item.isChecked
            }
        }

    }

}
