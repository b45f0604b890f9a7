/*
 * Shows a row of text tabs in a RecyclerView and keeps track of which one is selected. setData
 * replaces the labels, triggerInitIndex picks the starting tab from a saved type for a category,
 * and each row's click listener moves the selection. Every selection change reports the index and
 * label through clickEvent and redraws only the affected rows.
 */
package com.telvifen.features.home.decorate

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2dHistoryManager
import com.message.presentation.utils.DisplayUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LBoldTextView

class TabAdapter(var mContext: Context, var clickEvent: (index:Int, type:String)->Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<String> = mutableListOf()
    /**
     * -1 means no tab is selected. It is public, but assigning it directly redraws nothing.
     */
    var selectIndex = -1
    /**
     * Only the click handler uses this, to redraw the row that loses the highlight.
     */
    private var lastSelectIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TabViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TabViewHolder) {
            val item = items[position]
            holder.bind(item, position, holder)
        }
    }

    fun setData(list: List<String>) {
        items.clear()
        items.addAll(list)
        // An in-range selection is kept even if the labels changed. For example, with selectIndex
        // 5 and a new list of 3, both indexes reset to -1.
        if (selectIndex >= items.size) {
            selectIndex = -1
            lastSelectIndex = -1
        }
        notifyDataSetChanged()
    }

    fun getSelectItemValue() :String {
        return if (selectIndex == -1) {
            ""
        } else {
            items[selectIndex]
        }
    }

    /**
     * If there is no saved type, tab 0 is selected. Otherwise every label whose mapped type
     * matches is selected in turn, each firing clickEvent, so the last match wins. If nothing
     * matches, nothing changes.
     */
    fun triggerInitIndex(categoryType: String) {
        val lastTypeId = Live2dHistoryManager.get().getCurTabTypeWithCategory(categoryType)
        if (StringUtils.isEmpty(lastTypeId)) {
            // With an empty list, nothing is selected and clickEvent does not fire.
            if (items.size == 0) return
            selectIndex = 0
            notifyItemChanged(0)
            clickEvent.invoke(0, items[0])
        } else {
            //找出对它对应的索引
            items.forEachIndexed { index, value ->
                if (lastTypeId == HomeManager.get().getTabTypeMap()[value]?.type.toString()) {
                    selectIndex = index
                    notifyItemChanged(index)
                    clickEvent.invoke(index, items[index])
                }
            }
        }
    }

    inner class TabViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(
            parent.context
        ).inflate(R.layout.item_tab, parent, false)
    ) {
        /**
         * The selected tab gets this text colour and a visible mask. Other tabs get the grey
         * colour and a hidden mask.
         */
        private val selectColor = Color.parseColor("#00A1C1")
        private val unSelectColor = Color.parseColor("#666666")

        fun bind(
            text: String,
            position: Int,
            holder: TabViewHolder
        ) {

            // Margins are reset on every bind because a reused holder may still carry the other
            // case's margins.
            adjustMargins(position)
            holder.itemView.tag = position
            itemView.findViewById<LBoldTextView>(R.id.tab_text).text = text
            if (position == selectIndex) {
                itemView.findViewById<LBoldTextView>(R.id.tab_text).setTextColor(selectColor)
                itemView.findViewById<ImageView>(R.id.bg_tab_mask).visibility = View.VISIBLE
            } else {
                itemView.findViewById<LBoldTextView>(R.id.tab_text).setTextColor(unSelectColor)
                itemView.findViewById<ImageView>(R.id.bg_tab_mask).visibility = View.GONE
            }

            // The listener captures the position at bind time. It stays correct only because
            // setData rebinds every row.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Clicking the tab that is already selected does nothing, so no duplicate
                    // event fires.
                    if (position == selectIndex) return
                    lastSelectIndex = selectIndex
                    selectIndex = position
                    notifyItemChanged(lastSelectIndex)
                    notifyItemChanged(position)

                    clickEvent.invoke(position, text)
                }
            })
        }

        private fun adjustMargins(position: Int) {

            // Only the first tab gets an 8dp left inset. Every tab gets 8dp on the right, which
            // leaves an 8dp gap between neighbours.
            if (position == 0) {
                (itemView.findViewById<RelativeLayout>(R.id.tab_root_view).layoutParams as RecyclerView.LayoutParams).leftMargin = DisplayUtils.dp2px(8f)
                (itemView.findViewById<RelativeLayout>(R.id.tab_root_view).layoutParams as RecyclerView.LayoutParams).rightMargin = DisplayUtils.dp2px(8f)
            } else {
                (itemView.findViewById<RelativeLayout>(R.id.tab_root_view).layoutParams as RecyclerView.LayoutParams).leftMargin = DisplayUtils.dp2px(0f)
                (itemView.findViewById<RelativeLayout>(R.id.tab_root_view).layoutParams as RecyclerView.LayoutParams).rightMargin = DisplayUtils.dp2px(8f)
            }
        }
    }
}
