/*
 * Shows a grid of head decorations in which exactly one cell is marked selected, and reports each
 * new selection through `clickEvent`. `setData` puts an empty placeholder before the given list,
 * so index 0 is always the "no decoration" cell and every real item sits one position later.
 * `selectIndex` is the only selection state. A click moves it, refreshes the old and new cells,
 * and calls back. `setData` also calls back for the current selection, so the caller learns the
 * default choice as soon as data arrives.
 */
package com.telvifen.features.home.photohouse

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.message.presentation.model.response.LUserPortraitBoundBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import kotlinx.android.synthetic.main.item_head_decor.view.*

class HeadDecorateAdapter( var clickEvent: (Int, LUserPortraitBoundBean) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    
     // Position in `items`, counting the placeholder at 0. It is kept across `setData` calls, so a
     // reload re-selects the same position.
     var selectIndex = 0
    // Previous selection, used only to refresh the cell that loses its cover. -1 means none.
    private var lastSelectIndex = -1
    private val items = arrayListOf<LUserPortraitBoundBean>()

    inner class DecorVH(parent: ViewGroup) :
            RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_head_decor, parent, false)
            ) {

        // Recycled views keep their old margin, cover and listener, so each of these is set again
        // on every bind.
        fun bind(item: LUserPortraitBoundBean, position: Int, holder: DecorVH) {
            adjustMargins(position)
           // Position 0 is the placeholder added by `setData`, so it shows a local drawable
           // instead of loading its empty `content`.
           if(position == 0){
               itemView.img_head_decor.setActualImageResource(R.drawable.empty_head_deco)
           }else{
               FrescoImageBuilder.create()
                       .setView(itemView.img_head_decor)
                       .setResizeOptions2(200, 200)
                       .setUri(item.content)
                       .bind()
           }
            holder.itemView.tag = position
            if (position == selectIndex) {
                itemView.img_cover.visibility = View.VISIBLE
            } else {
                itemView.img_cover.visibility = View.GONE
            }

            // The listener captures this bind's `position` and `item`, so it stays correct only
            // because every rebind replaces it.
            itemView.setOnClickListener {
                // Clicking the cell that is already selected does nothing and fires no callback.
                if (position == selectIndex) return@setOnClickListener
                lastSelectIndex = selectIndex
                selectIndex = position
                // Both cells are rebound, so the old one hides its cover and the new one shows it.
                notifyItemChanged(lastSelectIndex)
                notifyItemChanged(position)
                clickEvent.invoke(position,item)
            }
        }

        private fun adjustMargins(i: Int) {
            // Only the first five positions (0 to 4) get an 8 dp top margin. For example, position
            // 3 gives 3/5 == 0 and gets 8 dp, while position 7 gives 1 and gets 0.
            if (i/5 == 0) {
                var layoutParams =
                        (itemView.head_decor_root_view.layoutParams as RecyclerView.LayoutParams)
                layoutParams.topMargin = DensityUtils.dpToPx(8f)
            } else {
                var layoutParams = (itemView.head_decor_root_view.layoutParams as RecyclerView.LayoutParams)
                layoutParams.topMargin = DensityUtils.dpToPx(0f)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DecorVH(parent)
    }

    override fun getItemCount(): Int {
      return  items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DecorVH).bind(items[position], position, holder)

    }
    fun setData(list: List<LUserPortraitBoundBean>) {
        items.clear()
        // The placeholder goes in first, so an empty `list` still leaves one item and
        // `selectIndex` 0 stays valid.
        items.add(LUserPortraitBoundBean("", "", ""))
        items.addAll(list)
        lastSelectIndex = -1
        //默认选中
        if(selectIndex >= 0 && selectIndex < items.size)
         // Runs before `notifyDataSetChanged`, so the callback sees the new `items` before they
         // are drawn.
         clickEvent.invoke(selectIndex, items[selectIndex])
        notifyDataSetChanged()
    }
    
    
    fun getSelectItemId(): String {
        var itemId = ""
        if(selectIndex >= 0 && selectIndex < items.size) {
            // Returns the selected position as text, not a field of the bean, and returns "" when
            // `selectIndex` is out of range.
            itemId =  selectIndex.toString()
        }
        return itemId
    }
}
