/*
 * Lists visitors as avatar, name and relative visit time, followed by one footer row whose
 * visibility and text follow state. The footer always sits at position items.size, so the count is
 * one more than the list and setState redraws only that row.
 */
package com.telvifen.features.zone

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.message.presentation.model.response.GuestBean
import com.message.presentation.util.DateUtil
import com.message.presentation.util.FrescoImageBuilder

/**
 * The visitors of the user's home, newest first, with a footer that tells the paging state.
 */
class LGuestRecycleAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Footer states: idle hides the footer but keeps its space, loading shows the loading
         * text, and empty, like any other value, shows the text for no visitors.
         */
        const val STATE_IDLE = 0
        const val STATE_LOADING = 1
        const val STATE_EMPTY = 2

        private const val TYPE_ITEM = 0
        private const val TYPE_FOOTER = 1
    }

    val items = mutableListOf<GuestBean>()
    private var state = STATE_IDLE

    fun setState(state: Int) {
        this.state = state
        // The footer's position is items.size. With 3 visitors, rows 0 to 2 are visitors and row 3
        // is the footer that gets redrawn.
        notifyItemChanged(items.size)
    }

    /**
     * isReset replaces the visitors shown; otherwise the page is added after them.
     */
    fun setData(list: List<GuestBean>, isReset: Boolean) {
        // Without a reset, the page is appended as it comes, with no check for visitors already in
        // the list.
        if (isReset) items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size + 1

    /**
     * With no visitors, position 0 is the footer, so the list never has zero rows.
     */
    override fun getItemViewType(position: Int): Int = if (position == items.size) TYPE_FOOTER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_FOOTER) R.layout.item_guest_footer else R.layout.item_visitor
        // The holder carries only its view, so binding looks up the child views on every bind.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        if (getItemViewType(position) == TYPE_FOOTER) {
            val footer = itemView.findViewById<TextView>(R.id.tv_footer)
            // INVISIBLE rather than GONE keeps the footer's height while idle.
            footer.visibility = if (state == STATE_IDLE) View.INVISIBLE else View.VISIBLE
            footer.text = if (state == STATE_LOADING) "加载中..." else "还没有人来过"
            return
        }
        val guest = items[position]
        // A guest without a user gets a null URI and an empty name.
        FrescoImageBuilder.create().setView(itemView.findViewById<SimpleDraweeView>(R.id.head_photo)).setUri(guest.user?.portrait).bind()
        itemView.findViewById<TextView>(R.id.user_name).text = guest.user?.userName ?: ""
        itemView.findViewById<TextView>(R.id.visit_time).text = DateUtil.getRelativeTime(context, guest.time)
    }
}
