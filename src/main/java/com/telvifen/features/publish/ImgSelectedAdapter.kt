/*
 * Shows the media picked in PublishStore as thumbnails, with at most one row marked as selected by
 * a cover view. loadData fills the list from the store, and selectImg, addImg, removeImg and
 * clearSelect then move or drop the mark. The selection is one index, selectIndex, where -1 means
 * none. Each of these methods notifies only the rows whose cover must change. A click passes the
 * item and its position to itemClick, and the adapter does not change the selection itself on a
 * click.
 */
package com.telvifen.features.publish

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.model.apimodels.PublishStore
import com.telvifen.upload.ImageLoader
import com.message.presentation.model.beans.MediaInfo
import com.message.presentation.util.ClickUtils
import com.message.presentation.util.DensityUtils
import com.message.presentation.view.LTextView

class ImgSelectedAdapter(var context: Context, var itemClick: (MediaInfo, Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mediaItem = ArrayList<MediaInfo>()
    private var selectIndex = -1
    /**
     * Holds the old selection so the row that loses its cover can be redrawn.
     */
    private var lastSelectIndex = -1

    /**
     * Copies the store's list in order and selects the entry whose path matches. If several match,
     * the last one wins. If none match, selectIndex keeps its old value.
     */
    fun loadData(previewImgPath: String) {
        mediaItem.clear()
        PublishStore.create().mediaSelectArrayList.forEachIndexed { index, item ->
            if (item.filePath == previewImgPath) {
                selectIndex = index
            }
            mediaItem.add(item)
        }
        notifyDataSetChanged()
    }

    //选中图片
    fun selectImg(pos: Int) {
        // Both the old and the new row are rebound, so the cover moves from one to the other.
        lastSelectIndex = selectIndex
        selectIndex = pos
        notifyItemChanged(lastSelectIndex)
        notifyItemChanged(pos)
    }

    //选中图片
    fun selectImg(path: String) {
        // Finds the last index with this path. An unknown path leaves the selection as it is.
        var pos = -1
        mediaItem.forEachIndexed { index, item ->
            if (item.filePath == path) {
                pos = index
            }
        }
        if (pos == -1) {
            return
        }
        lastSelectIndex = selectIndex
        selectIndex = pos
        notifyItemChanged(lastSelectIndex)
        notifyItemChanged(pos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MediaVH(parent)
    }

    override fun getItemCount(): Int {
        return mediaItem.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MediaVH) {
            val item = mediaItem[position]
            holder.bind(item, position, holder)
        }
    }

    fun removeImg(imgUrl: String?) {
        var pos = -1
        mediaItem.forEachIndexed { index, item ->
            if (item.filePath == imgUrl) {
                pos = index
            }
        }
        if (pos == -1) {
            return
        }
        // Removing the selected item clears the selection, so no other row takes its cover.
        if (selectIndex == pos) {
            selectIndex = -1
            lastSelectIndex = -1
        }
        mediaItem.removeAt(pos)
        notifyItemRemoved(pos)
    }

    fun addImg(item: MediaInfo) {
        mediaItem.add(item)
        lastSelectIndex = selectIndex
        // The new item is appended and selected. For example, with 3 items it lands at index 3,
        // and that index becomes selectIndex.
        selectIndex = mediaItem.size - 1
        notifyItemChanged(lastSelectIndex)
        notifyItemInserted(selectIndex)
    }

    fun clearSelect() {
        // The old index is saved before the reset so that row can be redrawn without its cover.
        val oriPos = selectIndex
        selectIndex = -1
        lastSelectIndex = -1
        notifyItemChanged(oriPos)
    }

    inner class MediaVH(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_media_preview, parent, false)) {

        fun bind(item: MediaInfo, pos: Int, holder: MediaVH) {
            adjustMargins(pos)
            holder.itemView.setTag(item.filePath)
            ImageLoader.loadLocalFile(itemView.findViewById<SimpleDraweeView>(R.id.img), item.filePath)
            // The cover shows only when this row's bound position equals selectIndex.
            if (pos == selectIndex) {
                itemView.findViewById<LTextView>(R.id.img_cover).visibility = View.VISIBLE
            } else {
                itemView.findViewById<LTextView>(R.id.img_cover).visibility = View.GONE
            }
            itemView.setOnClickListener {
                ClickUtils.preventFastClick(it, 300)
                // The position is read at click time, not taken from pos at bind, because later
                // removals shift rows.
                val curPos = adapterPosition
                if (curPos == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                // Clicking the row that is already selected does nothing.
                if (selectIndex == curPos) {
                    return@setOnClickListener
                }
                itemClick(item, curPos)
            }
        }

        private fun adjustMargins(position: Int) {
            val layoutNormal = itemView.findViewById<RelativeLayout>(R.id.root_view)
            val layoutSelect = itemView.findViewById<RelativeLayout>(R.id.root_view)
            // Both lookups return the same root_view. Every row gets a 10dp right margin, and only
            // the first row also gets a 10dp left margin.
            if (position == 0) {
                (layoutNormal.layoutParams as RecyclerView.LayoutParams).leftMargin = DensityUtils.dipToPx(10f)
                (layoutSelect.layoutParams as RecyclerView.LayoutParams).rightMargin = DensityUtils.dipToPx(10f)
            } else {
                (layoutNormal.layoutParams as RecyclerView.LayoutParams).leftMargin = DensityUtils.dipToPx(0f)
                (layoutSelect.layoutParams as RecyclerView.LayoutParams).rightMargin = DensityUtils.dipToPx(10f)
            }
        }
    }
}
