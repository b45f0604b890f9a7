/*
 * Shows a list of text tabs and keeps exactly one highlighted at a time, or none. setData fills
 * the list, bind paints each row by comparing its position with selectIndex, and a click or
 * triggerInitIndex moves the selection. On each move the old and new rows are redrawn and
 * clickEvent gets the position and text. TabViewHolder is an inner class, so it reads and writes
 * the adapter's selection fields directly.
 */
package com.telvifen.features.home.motionandposter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.message.presentation.util.DensityUtils
import com.message.presentation.view.LBoldTextView

class MotionTabAdapter (
    var mContext: Context,
    var clickEvent: (Int, String) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = mutableListOf<String>()
    /**
     * Holds the previous selection only long enough to redraw that row.
     */
    private var lastSelectIndex = -1
    /**
     * -1 means nothing is selected; setting this from outside does not redraw any rows.
     */
    var selectIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TabViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is TabViewHolder) {
            holder.bind(items[position], position, holder)
        }
    }

    /**
     * Leaves selectIndex unchanged, so the old index is applied to the new list.
     */
    fun setData(list: List<String>){
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns an empty string when nothing is selected.
     */
    fun getSelectItemValue(): String{
        return if(selectIndex == -1) {
            ""
        }else{
            items[selectIndex]
        }
    }

    /**
     * Needs at least one item, because items[0] is read. Unlike a click, it fires even if tab 0 is
     * already selected. For example, if selectIndex is 3, rows 3 and 0 are redrawn, then
     * clickEvent(0, items[0]) runs.
     */
    fun triggerInitIndex(){
        lastSelectIndex = selectIndex
        selectIndex = 0
        notifyItemChanged(lastSelectIndex)
        notifyItemChanged(0)
        clickEvent(0, items[0])
    }

    inner class TabViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_motion_tab, parent, false)
    ){
        private var selectColor = Color.parseColor("#45CBE6")
        private var unSelectColor = Color.WHITE
        fun bind(text: String, position: Int, holder: TabViewHolder){
            adjustMargins(position)//调整margins
            holder.itemView.tag = position
            itemView.findViewById<LBoldTextView>(R.id.tab_text).apply {
                setText(text)
            }
            if(position == selectIndex){
                itemView.findViewById<LBoldTextView>(R.id.tab_text).setTextColor(selectColor)
                val itemMask = itemView.findViewById<ImageView>(R.id.bg_tab_mask)
                itemMask.visibility = View.VISIBLE
            }else{
                itemView.findViewById<LBoldTextView>(R.id.tab_text).setTextColor(unSelectColor)
                val itemMask = itemView.findViewById<ImageView>(R.id.bg_tab_mask)
                itemMask.visibility = View.GONE
            }
            // Each bind installs a new listener that captures this row's position and text.
            itemView.setOnClickListener {
                if(position == selectIndex) return@setOnClickListener
                lastSelectIndex = selectIndex
                selectIndex = position
                // Both rows are redrawn so the old tab loses its color and mask.
                notifyItemChanged(lastSelectIndex)
                notifyItemChanged(position)
                clickEvent(position, text)
            }
        }

        /**
         * The first tab gets 8dp on both sides and every other tab 8dp on the right only, so each
         * gap between tabs is 8dp wide.
         */
        private fun adjustMargins(i: Int){
            if(i == 0){
                (itemView.findViewById<RelativeLayout>(R.id.tab_root_view).layoutParams as RecyclerView.LayoutParams).leftMargin = DensityUtils.dp(8f)
                (itemView.findViewById<RelativeLayout>(R.id.tab_root_view).layoutParams as RecyclerView.LayoutParams).rightMargin = DensityUtils.dp(8f)
            }else{
                (itemView.findViewById<RelativeLayout>(R.id.tab_root_view).layoutParams as RecyclerView.LayoutParams).leftMargin = DensityUtils.dp(0f)
                (itemView.findViewById<RelativeLayout>(R.id.tab_root_view).layoutParams as RecyclerView.LayoutParams).rightMargin = DensityUtils.dp(8f)
            }
        }
    }
}
