/*
 * Binds a street group's member list to list rows, choosing a header row or a member row for each
 * item from MemberBean.type, each with its own view holder. Header rows show a section title with
 * its count, and they collapse when the count is zero. Member rows show the avatar, the name and a
 * marker on the signed-in user's own row, plus the admin actions the bean enables. Those action
 * buttons report back through the constructor callback with a numeric code and the row position,
 * so the caller performs the actual change. Tapping a member row opens either the user's own house
 * screen or another user's page.
 */
package com.telvifen.features.street

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.telvifen.features.userhome.MyHouseActivity
import com.telvifen.upload.ActivityNavigator
import com.telvifen.upload.RouterPagerHelper
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.MemberBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView

/**
 * callback receives 4097, 4098 or 4099 from the set-admin, unset-admin and remove buttons,
 * together with the holder's adapter position; what each code triggers is decided by the caller.
 */
class StreetMemberDelegate(dataList: ObservableList<MemberBean>,
                           val callback: ((who: Int, adapterPosition: Int) -> Unit)) : ListDelegate<MemberBean>(dataList) {
    /**
     * Any type outside 10..13, ordinary members included, gets the member layout; onCreateVH then
     * picks the holder from this layout id, so the two methods must agree on the header layout.
     */
    override fun getLayoutRes(position: Int): Int {
        // 10..13 are header rows (owner, admins, members, auto-created notice)
        return when (items[position].type) {
            10, 11, 12, 13 -> R.layout.item_street_member_header
            else -> R.layout.item_street_member
        }
    }

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<MemberBean> {
        return when(layoutRes) {
            R.layout.item_street_member_header -> HeaderItemVH(parent, layoutRes)
            else -> MemberItemVH(parent, layoutRes)
        }
    }

    private inner class HeaderItemVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<MemberBean>(parent, layoutRes) {
        override fun onBind(item: MemberBean, position: Int, itemsCount: Int) {
            itemView.findViewById<TextView>(R.id.tv_header_title).text = when (item.type) {
                10 -> "群主(${item.count})"
                11 -> "管理员(${item.count})"
                12 -> "成员(${item.count})"
                else -> "·此群为自动创建群，无需管理"
            }
            // An empty section keeps its row but sets the title's height to 0 so it takes no
            // space; otherwise the height is 39dp converted to pixels. Type 13 follows the same
            // rule, so its notice also collapses when count is 0.
            if (item.count == 0){
                itemView.findViewById<TextView>(R.id.tv_header_title).layoutParams.height = 0
            }else{
                itemView.findViewById<TextView>(R.id.tv_header_title).layoutParams.height = DensityUtils.dp2px(39f)
            }
        }
    }

    private inner class MemberItemVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<MemberBean>(parent, layoutRes) {
        override fun onBind(item: MemberBean, position: Int, itemsCount: Int) {
            FrescoImageBuilder.create().setView(itemView.findViewById<SimpleDraweeView>(R.id.head_photo))
                    .setUri(item.portrait)
                    .bind()
            itemView.findViewById<LTextView>(R.id.user_name).text = item.userName
            // Each action button is shown only when the matching flag on the bean is set, so the
            // caller decides per member which actions apply.
            itemView.findViewById<TextView>(R.id.tv_remove_user).visibility = if (item.showRemoveOption) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.tv_unset_admin).visibility = if (item.showUnSetAdminOption) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.tv_set_admin).visibility = if (item.showSetAdminOption) View.VISIBLE else View.GONE
            // Marks the signed-in user's own row by comparing uid with the session user id.
            itemView.findViewById<TextView>(R.id.tv_is_self).visibility = if (item.uid == ApiManager.UserSession.getUserId()) View.VISIBLE else View.GONE
            // 取消管理员
            itemView.findViewById<TextView>(R.id.tv_unset_admin).setOnClickListener {
                StringUtils.guardClick(it, 300)
                // adapterPosition is read when the click happens rather than captured at bind
                // time, so the caller gets the row's current position even after rows above it
                // shift.
                callback.invoke(4098, adapterPosition)
            }
            // 设置管理员
            itemView.findViewById<TextView>(R.id.tv_set_admin).setOnClickListener {
                StringUtils.guardClick(it, 300)
                callback.invoke(4097, adapterPosition)
            }
            // 移出群成员
            itemView.findViewById<TextView>(R.id.tv_remove_user).setOnClickListener {
                StringUtils.guardClick(it, 300)
                callback.invoke(4099, adapterPosition)
            }
            // 设置个人好友跳转
            itemView.setOnClickListener {
                StringUtils.guardClick(it, 300)
                // A null uid is turned into an empty string before the comparison; any uid that
                // does not match the session id goes to the generic user page.
                if (ApiManager.UserSession.getUserId() == (item.uid ?: "")) {
                    ActivityNavigator.launchIntent(itemView.context, Intent(itemView.context, MyHouseActivity::class.java))
                } else {
                    RouterPagerHelper.instance.gotoUserPager(itemView.context, item.uid)
                }
            }
        }
    }

    override fun onDestroy() {

    }
}
