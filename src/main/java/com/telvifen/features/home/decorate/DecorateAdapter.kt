/*
 * Feeds a RecyclerView from a list of BaseDecoItem rows and picks each row's holder from the row's
 * type field. Only type 0x1001 is accepted; it becomes a DecorateDressViewHolder that carries the
 * height and unlock callbacks. setData replaces the whole list and redraws every row.
 * notifyWhenShow instead sends a "showpanel" payload to row 0, so the payload bind path refreshes
 * only the inner list rather than rebinding the row.
 */
package com.telvifen.features.home.decorate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.message.presentation.model.response.DecoItem
import com.message.presentation.util.StringUtils

/** 换装主页面的 Adapter  */
class DecorateAdapter(
        var mContext: Context,
        var heightChangeCallback: () -> Unit = {},
        var unlockCallBack: (item: DecoItem, view: View?) -> Unit = { _, _ -> }
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: MutableList<BaseDecoItem<*>> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any other type throws, so every item passed to setData must carry type 0x1001 or the
        // list crashes when that row is created.
        return when (viewType) {
            // 换装布局类型
            0x1001 -> DecorateDressViewHolder(parent, heightChangeCallback, unlockCallBack)
            else -> throw IllegalArgumentException("unknow type $viewType")
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DecorateDressViewHolder -> {
                holder.bind(items[position], position, holder)
            }
        }
    }

    /**
     * 有部分操作不需要刷新整个 viewHolder，只需要在 view 显示的时候刷新一下内部列表数据
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        when (holder) {
            is DecorateDressViewHolder -> {
                when {
                    // Only the first payload is inspected; an empty payload list or any other
                    // value falls through to a full bind.
                    !StringUtils.isEmpty(payloads) && payloads[0] is String && payloads[0] == "showpanel" -> {
                        holder.refreshParamsViewWhenShow(items[position], position, holder)
                    }
                    else -> {
                        holder.bind(items[position], position, holder)
                    }
                }
            }
        }
    }

    /**
     * 各层数据发生变化的时候通知 Adapter 刷新数据
     */
    fun setData(list: List<BaseDecoItem<*>>) {
        items.clear()
        items.addAll(list)
        // Replaces rather than merges the rows, so callers must pass the full list each time.
        notifyDataSetChanged()
    }

    /**
     * 界面显示的时候，立即触发一次自身刷新，主要为了刷新子列表的选中状态
     */
    fun notifyWhenShow() {
        // 0 size 情况下会导致越界
        if (items.size == 0) {
            return
        }
        // The payload string must match the one checked in the payload onBindViewHolder, or the
        // row is fully rebound instead.
        notifyItemChanged(0, "showpanel")
    }

    /**
     * 绑定默认 dress 的长度变化
     */
    fun setupHeightChangeListener(heightChangeCallback: () -> Unit) {
        // The callback is captured when a holder is created, so holders built before this call
        // keep the old callback.
        this.heightChangeCallback = heightChangeCallback
    }

}
