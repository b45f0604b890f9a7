/*
 * Shows a list of chat background thumbnails and tracks which one is selected. Five blank
 * placeholder items fill the list until updateData replaces them with theme backgrounds, and
 * setData selects the first entry. Each row loads its image, shows a mark when its position equals
 * selectIndex, and on click reports the item through itemClick before moving the selection. The
 * getters return the selected item's url or name, or an empty string when no valid item is
 * selected.
 */
package com.telvifen.features.chatroom.create

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.chatroom.bean.ChatBgItem
import com.message.presentation.model.response.LChatThemeBg
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView

class ChatSettingBgAdapter(
  var itemClick: (position: Int, item: ChatBgItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * -1 means nothing is selected.
   */
  var selectIndex = -1
  /**
   * Keeps the previous selection only long enough to redraw that row after a click.
   */
  private var lastSelectIndex = -1

  private val bgItems: ArrayList<ChatBgItem> = ArrayList()

  init {
    // getItemCount is 5 until updateData runs.
    repeat(5) {
      bgItems.add(ChatBgItem())
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    return ChatSettingBgViewHolder(parent)
  }

  override fun getItemCount(): Int {
    return bgItems.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is ChatSettingBgViewHolder) {
      holder.bind(bgItems[position], position, holder)
    }
  }

  fun setData() {
    // Changes the selection but no data; with an empty list the getters still return an empty
    // string.
    selectIndex = 0
    notifyDataSetChanged()
  }

  fun updateData(themeBgp: List<LChatThemeBg>) {
    // selectIndex is left as it is, so if the new list is shorter the getters fall back to an
    // empty string.
    bgItems.clear()
    themeBgp.forEach { bg ->
      bgItems.add(ChatBgItem(bg.name, bg.url))
    }
    notifyDataSetChanged()
  }

  // 获取当前选中项的缩略图URL
  fun getSelectThumbUrl(): String {
    return if (selectIndex >= 0 && selectIndex < bgItems.size) {
      bgItems[selectIndex].url
    } else {
      ""
    }
  }

  // 获取当前选中项的名称
  fun getSelectThumbName(): String {
    return if (selectIndex >= 0 && selectIndex < bgItems.size) {
      bgItems[selectIndex].name
    } else {
      ""
    }
  }

  inner class ChatSettingBgViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
      .inflate(R.layout.item_chat_room_bg, parent, false)
  ) {
    fun bind(item: ChatBgItem, position: Int, holder: ChatSettingBgViewHolder) {

      // 获取当前列表的大小
      val listSize = itemCount

      // 设置左右边距
      when (position) {
        // With five items, position 0 gets 15dp left and 8dp right, position 4 gets 0dp and 15dp,
        // and the rest get 0dp and 8dp. A single item only matches this first branch.
        0 -> {
          // 第一个元素：左侧15dp边距，右侧8dp边距
          itemView.findViewById<RelativeLayout>(R.id.root_view).layoutParams.apply {
            (this as RecyclerView.LayoutParams).leftMargin = DensityUtils.dpToPx(15f)
          }
          itemView.findViewById<RelativeLayout>(R.id.root_view).layoutParams.apply {
            (this as RecyclerView.LayoutParams).rightMargin = DensityUtils.dpToPx(8f)
          }
        }

        listSize - 1 -> {
          // 最后一个元素：左侧0dp边距，右侧15dp边距
          itemView.findViewById<RelativeLayout>(R.id.root_view).layoutParams.apply {
            (this as RecyclerView.LayoutParams).leftMargin = DensityUtils.dpToPx(0f)
          }
          itemView.findViewById<RelativeLayout>(R.id.root_view).layoutParams.apply {
            (this as RecyclerView.LayoutParams).rightMargin = DensityUtils.dpToPx(15f)
          }
        }

        else -> {
          // 其他元素：左侧0dp边距，右侧8dp边距
          itemView.findViewById<RelativeLayout>(R.id.root_view).layoutParams.apply {
            (this as RecyclerView.LayoutParams).leftMargin = DensityUtils.dpToPx(0f)
          }
          itemView.findViewById<RelativeLayout>(R.id.root_view).layoutParams.apply {
            (this as RecyclerView.LayoutParams).rightMargin = DensityUtils.dpToPx(8f)
          }

        }

      }


      holder.itemView.tag = position

      FrescoImageBuilder.create()
        .setBitmapConfig(Bitmap.Config.ARGB_4444)
        .setUri(item.url)
        .setResizeOptions2(400, 400)
        .setView(itemView.findViewById<SimpleDraweeView>(R.id.bg_img))
        .bind()

      // Recycled views are reused, so the mark is hidden explicitly for every row that is not
      // selected.
      itemView.findViewById<ImageView>(R.id.select_mack).let {
        if (position == selectIndex) {
          it.visibility = View.VISIBLE
        } else {
          it.visibility = View.GONE
        }
      }

      itemView.findViewById<LTextView>(R.id.title).let {
        it.text = item.name
      }

      itemView.setOnClickListener {
        StringUtils.throttleClick(it, 300)
        // Clicking the selected row again does nothing, so itemClick fires only when the selection
        // changes.
        if (position == selectIndex) return@setOnClickListener
        itemClick(position, item)
        lastSelectIndex = selectIndex
        selectIndex = position
        // Only the old and new positions are redrawn, which moves the mark without rebinding every
        // row.
        notifyItemChanged(lastSelectIndex)
        notifyItemChanged(position)
      }
    }
  }
}
