/*
 * A RecyclerView adapter that shows poster thumbnails for the current model's expressions, taken
 * from HomeManager, and highlights one selected item. setData reloads the list, moves the entry
 * named "Reset" to index 0, and resets the selection to index 1. A tap moves selectIndex, fires
 * clickEvent and rebinds only the old and new positions. triggerDefault fires clickEvent for the
 * current selection, so it depends on setData having filled the list.
 */
package com.telvifen.features.home.motionandposter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.home.manager.HomeManager
import com.message.presentation.model.response.Expression
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.view.LTextView

class PosterBarAdapter(var clickEvent: (Int, Expression, Boolean) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val expressions = mutableListOf<Expression>()
    var resetExpression: Expression? = null

    /**
     * Defaults to 1, the first item after a leading reset entry. If no "Reset" entry exists, index
     * 1 is the second expression, and with fewer than two items nothing is highlighted.
     */
    var selectIndex = 1
    private var lastSelectIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PosterViewHolder(parent)
    }

    override fun getItemCount() = expressions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PosterViewHolder).bind(expressions[position], position, holder)
    }

    fun setData() {
        expressions.clear()
        resetExpression = null
        val expressionList =
            HomeManager.instance.expressionList(HomeManager.instance.currentModelId())
        expressionList.forEach {
            // Only an exact name match counts. If several entries match, each one still updates
            // HomeManager's reset id, but only the last is kept and the others are dropped from
            // the list.
            if (it.name == "Reset") {
                resetExpression = it
                HomeManager.instance.setResetExpressionId(it.expressionId ?: "")
            } else
                expressions.add(it)
        }
        // The reset expression always goes first
        if (null != resetExpression)
            expressions.add(0, resetExpression!!)
        selectIndex = 1
        lastSelectIndex = -1
        notifyDataSetChanged()
    }

    fun triggerDefault() {
        // With an empty or single-item list the index is out of range, so nothing fires.
        if (selectIndex >= 0 && selectIndex < expressions.size)
            clickEvent(selectIndex, expressions[selectIndex], true)
    }

    fun reset() {
        lastSelectIndex = -1
        selectIndex = 1
        notifyDataSetChanged()
    }

    inner class PosterViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_poster, parent, false)) {
        fun bind(item: Expression, position: Int, holder: PosterViewHolder) {
            adjustMargins(position)
            FrescoImageBuilder.create().setResizeOptions2(200, 200).setBitmapConfig(Bitmap.Config.ARGB_4444)
                .setView(itemView.findViewById<SimpleDraweeView>(R.id.img_poster)).setUri(item.thumbUrl).bind()

            holder.itemView.tag = position
            if (position == selectIndex) {
                itemView.findViewById<LTextView>(R.id.img_cover).visibility = View.VISIBLE
            } else {
                itemView.findViewById<LTextView>(R.id.img_cover).visibility = View.GONE
            }
            itemView.setOnClickListener {
                // Tapping the item that is already selected returns early, so clickEvent is not
                // fired again for it.
                if (position == selectIndex) return@setOnClickListener
                lastSelectIndex = selectIndex
                selectIndex = position
                clickEvent(position, item, true)
                // Rebinding the old position hides its cover. Right after setData this is position
                // 1.
                notifyItemChanged(lastSelectIndex)
                notifyItemChanged(position)
            }
        }

        // The first three items get an extra top margin
        private fun adjustMargins(position: Int) {
            val posterRootView: RelativeLayout = itemView.findViewById(R.id.poster_root_view)
            val layoutParams = posterRootView.layoutParams as RecyclerView.LayoutParams
            // Integer division: positions 0 to 2 give 0 and get 9 dp, while position 4 gives 1.
            // The else branch resets the margin on recycled views that kept 9 dp.
            if (position / 3 < 1) {
                layoutParams.topMargin = DensityUtils.dp(9f)
            } else {
                layoutParams.topMargin = DensityUtils.dp(0f)
            }
        }
    }

}
