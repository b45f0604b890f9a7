/*
 * Draws one dot per banner page and tracks which dot is highlighted. setCount redraws every dot
 * and resets the highlight to the first one. selectPosition moves the highlight by rebinding only
 * the old dot and the new one.
 */
package com.telvifen.features.home

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.message.presentation.util.DensityUtils

/**
 * The dots under the home banner, one per page; the dot of the page shown is highlighted.
 */
class TabLayoutAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var count = 0
    private var selectedPosition = 0

    fun setCount(count: Int) {
        this.count = count
        selectedPosition = 0
        notifyDataSetChanged()
    }

    fun selectPosition(position: Int) {
        val last = selectedPosition
        selectedPosition = position
        // Suppose dot 0 is highlighted and dot 2 is selected: dot 0 is rebound as unselected and
        // dot 2 as selected. The old index is saved first so that both dots get redrawn.
        notifyItemChanged(last)
        notifyItemChanged(position)
    }

    override fun getItemCount() = count

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val dot = ImageView(parent.context)
        // Each dot is 6 dp square with 4 dp of space after it, converted to pixels.
        val lp = RecyclerView.LayoutParams(DensityUtils.dp2px(6f), DensityUtils.dp2px(6f))
        lp.rightMargin = DensityUtils.dp2px(4f)
        dot.layoutParams = lp
        return object : RecyclerView.ViewHolder(dot) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as ImageView).setImageResource(
            if (position == selectedPosition) R.drawable.bg_dot_select else R.drawable.bg_dot_unselect
        )
    }
}
