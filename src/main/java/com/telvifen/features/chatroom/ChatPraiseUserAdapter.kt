/*
 * Shows a list of users built from a uid-keyed map and lets the viewer pick which of them to act
 * on. setData rebuilds the list: it drops the logged-in user, puts the host first, sorts by sort
 * value and preselects the first entry. Each tap in ChatPraiseVH flips that item's selected flag,
 * redraws its row and reports the new selection count through itemClick. The getSelect methods
 * read the same list to return the count, the uids, or a uid-to-user map of the chosen items.
 */
package com.telvifen.features.chatroom

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.chatroom.bean.ChatPraiseUserItem
import com.telvifen.features.chatroom.controller.LiveTypeViewController
import com.message.presentation.components.UserSession
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.isFastClick
import com.message.presentation.view.LTextView

/**
 * itemClick receives the total number of selected items after every toggle.
 */
class ChatPraiseUserAdapter(var itemClick: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only setData refills this list. Selection lives on the items themselves, so it survives
     * rebinding but is reset by each setData call.
     */
    private var praiseUserItems: MutableList<ChatPraiseUserItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChatPraiseVH(parent)
    }

    override fun getItemCount(): Int {
        return praiseUserItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ChatPraiseVH -> {
                holder.bind(praiseUserItems[position], position, holder)
            }
        }
    }

    /**
     * Each pair's first and second values go into a new ChatPraiseUserItem with selected set to
     * false. An empty map, or one holding only the current user, leaves the list empty and nothing
     * selected.
     */
    fun setData(userInfo: HashMap<String, Pair<Int, LUserBean>>, hostUid: String) {
        praiseUserItems.clear()
        var anchorU: ChatPraiseUserItem? = null
        for (item in userInfo.entries) {
            // 跳过当前登录用户，主播单独放到列表首位
            if (!item.value.second.uid.equals(UserSession.getCurrentUid())) {
                if (item.value.second.uid.equals(hostUid)) {
                    anchorU = ChatPraiseUserItem(item.value.first, item.value.second, false)
                } else {
                    praiseUserItems.add(
                        ChatPraiseUserItem(
                            item.value.first,
                            item.value.second,
                            false
                        )
                    )
                }
            }
        }

        // The host is inserted before sorting. Because sortWith is stable, the host stays ahead of
        // others with an equal sort value. For example, with the host at sort 2 and others at 1
        // and 2, the order becomes 1, host, 2.
        anchorU?.let { praiseUserItems.add(0, anchorU!!) }

        //升序排序
        praiseUserItems.sortWith(ItemSortComparator)
        //默认选中第一个
        praiseUserItems.firstOrNull()?.selected = true
        // The whole contents were replaced, so the entire list is refreshed.
        notifyDataSetChanged()
    }

    fun getSelectCount(): Int {
        var selectCount = 0
        for (item in praiseUserItems) {
            if (item.selected) {
                selectCount++
            }
        }
        return selectCount
    }

    fun getSelectUids(): List<String> {
        val uids = mutableListOf<String>()
        for (item in praiseUserItems) {
            if (item.selected) {
                // A missing uid is recorded as an empty string.
                uids.add(item.user.uid ?: "")
            }
        }
        return uids
    }

    fun getSelectItems(): HashMap<String, LUserBean> {
        val selectUserMap = HashMap<String, LUserBean>()
        for (item in praiseUserItems) {
            if (item.selected) {
                // Users are keyed by uid, so two selected users without a uid collapse into one
                // entry under the empty-string key.
                selectUserMap[item.user.uid ?: ""] = item.user
            }
        }
        return selectUserMap
    }

    inner class ChatPraiseVH(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_chat_praise, parent, false)
    ) {

        /**
         * The avatar is decoded at 200x200, and the cover shows only while the item is selected.
         * The sort icon is looked up in LiveTypeViewController.ids using item.sort, so sort must
         * be a valid index into that array.
         */
        fun bind(item: ChatPraiseUserItem, position: Int, holder: ChatPraiseVH) {
            adjustMargins(position)

            FrescoImageBuilder.create()
                .setView(itemView.findViewById<SimpleDraweeView>(R.id.img_praise_user))
                .setResizeOptions2(200, 200)
                .setUri(item.user.portrait)
                .bind()
            itemView.findViewById<LTextView>(R.id.select_cover).visibility =
                if (item.selected) View.VISIBLE else View.GONE
            itemView.findViewById<ImageView>(R.id.sort)
                .setImageResource(LiveTypeViewController.ids[item.sort])
            itemView.setOnClickListener {
                isFastClick(it, 300)
                item.selected = !item.selected
                // Only this row is redrawn, while getSelectCount recounts the whole list.
                notifyItemChanged(position)
                itemClick.invoke(getSelectCount())
            }

        }

        /**
         * The first row gets a 10dp left margin, the last row a 10dp right margin, and all other
         * rows none. Every branch sets both margins because recycled holders would otherwise keep
         * margins from an earlier position. With a single item, position 0 takes the first branch,
         * so that row only gets the left margin.
         */
        private fun adjustMargins(position: Int) {
            when (position) {
                0 -> {
                    (itemView.findViewById<RelativeLayout>(R.id.chat_praise_root_view)
                        .layoutParams as RecyclerView.LayoutParams).leftMargin = DensityUtils.dp2px(10f)
                    (itemView.findViewById<RelativeLayout>(R.id.chat_praise_root_view)
                        .layoutParams as RecyclerView.LayoutParams).rightMargin = DensityUtils.dp2px(0f)
                }

                itemCount - 1 -> {
                    (itemView.findViewById<RelativeLayout>(R.id.chat_praise_root_view)
                        .layoutParams as RecyclerView.LayoutParams).leftMargin = DensityUtils.dp2px(0f)

                    (itemView.findViewById<RelativeLayout>(R.id.chat_praise_root_view)
                        .layoutParams as RecyclerView.LayoutParams).rightMargin = DensityUtils.dp2px(10f)

                }

                else -> {
                    (itemView.findViewById<RelativeLayout>(R.id.chat_praise_root_view)
                        .layoutParams as RecyclerView.LayoutParams).leftMargin = DensityUtils.dp2px(0f)
                    (itemView.findViewById<RelativeLayout>(R.id.chat_praise_root_view)
                        .layoutParams as RecyclerView.LayoutParams).rightMargin = DensityUtils.dp2px(0f)
                }
            }
        }
    }

    //自定义排序规则
    private object ItemSortComparator : Comparator<ChatPraiseUserItem> {
        /**
         * A negative result puts o1 first, which gives ascending order. For example, sorts 3 and 1
         * yield 2, so the item with sort 1 comes first.
         */
        override fun compare(o1: ChatPraiseUserItem, o2: ChatPraiseUserItem): Int {
            //按 sort 字段的值进行升序比较
            return o1.sort - o2.sort
        }
    }


}
