/*
 * Shows a grid of motion thumbnails loaded from HomeManager and reports each tap through
 * clickEvent with the tapped position and Motion. setData fills the list and clears the selection.
 * After that, getSelectItem, getSelectMotionId and triggerDefaultItem read or set selectIndex. A
 * tap here only flashes a cover view briefly. selectIndex changes only through triggerDefaultItem
 * or when a caller writes the public field.
 */
package com.telvifen.features.home.motionandposter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.home.manager.HomeManager
import com.message.presentation.model.response.Motion
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView

class ChatMotionAdapter(
    var clickEvent: (Int, Motion) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var motionIndex = -1
    private var postIndex = -1
    var selectIndex = -1
    private var motionItems = ArrayList<Motion>()
    private var lastSelectIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MotionViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return motionItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val motionViewHolder = holder as MotionViewHolder
        motionViewHolder.bind(motionItems[position], position, motionViewHolder)
    }

    /**
     * Replaces the list wholesale and resets selectIndex and postIndex to -1, so an old index
     * never points into the new list; notifyDataSetChanged then rebinds every row.
     */
    fun setData() {
        motionItems.clear()
        motionItems.addAll(HomeManager.instance.getMotions())
        selectIndex = -1
        postIndex = -1
        notifyDataSetChanged()
    }

    //获取选中motion，没有选中时返回null
    fun getSelectItem() : Motion?{
        // Both bounds are checked, so -1 (nothing chosen) and an index left over from a longer
        // list both give null.
        return if (motionItems.size > selectIndex && selectIndex >=0){
            motionItems[selectIndex]
        }else{
            null
        }
    }

    //获取选取的motionId，如果没点，默认获取第一个
    fun getSelectMotionId(): String {
        // Falls back to index 0 when selectIndex is out of range, so the list must hold at least
        // one item, because motionItems[index] is read unconditionally.
        var index = 0
        if (selectIndex >=0 && selectIndex <= motionItems.size -1){
            index = selectIndex
        }

        return motionItems[index].motionId.orEmpty()
    }

    /**
     * 选中默认项并触发其点击事件
     */
    fun triggerDefaultItem() {
        // Keeps the previous selection so that both the old and the new row can be rebound below.
        postIndex = selectIndex
        //如果没有点击过，就使用默认值第一个
        selectIndex = if (lastSelectIndex != -1){
            lastSelectIndex
        }else{
            0
        }
        // On an empty list selectIndex keeps its new value, but no row is notified and no callback
        // fires.
        if (StringUtils.isEmpty(motionItems)) return
        notifyItemChanged(postIndex)
        notifyItemChanged(selectIndex)
        clickEvent.invoke(selectIndex, motionItems[selectIndex])
    }

    inner class MotionViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_chat_motion,
                parent,
                false
            )
        ) {

        /**
         * Loads the thumbnail at 200x200 and attaches a click listener that captures this bind's
         * position and item.
         */
        fun bind(item: Motion, position: Int, holder: MotionViewHolder) {
            adjustMargins(position)
            FrescoImageBuilder.create()
                .setView(itemView.findViewById<SimpleDraweeView>(R.id.img_motion))
                .setResizeOptions2(200, 200)
                .setUri(item.thumbUrl).bind()
            holder.itemView.tag = position
            itemView.setOnClickListener {
                StringUtils.playClickAnimation(it, 400)
                // Shows the cover for 150 ms as tap feedback; the delayed callback looks the view
                // up again before hiding it.
                itemView.findViewById<LTextView>(R.id.img_cover).visibility = View.VISIBLE
                itemView.postDelayed({
                    if (itemView.findViewById<LTextView>(R.id.img_cover) != null) {
                        itemView.findViewById<LTextView>(R.id.img_cover).visibility = View.GONE
                    }
                }, 150L)
                clickEvent.invoke(position, item)
            }
        }

        private fun adjustMargins(position: Int) {
            val rootView = itemView.findViewById<RelativeLayout>(R.id.motion_root_view)
            val params = rootView.layoutParams as RecyclerView.LayoutParams
            // Integer division gives positions 0 to 4 an 8 dp top margin and every later position
            // none; for example, position 7 gives 7 / 5 = 1.
            if (position / 5 == 0) {
                params.topMargin = DensityUtils.dp(8F)
            } else {
                params.topMargin = DensityUtils.dp(0F)
            }
        }
    }
}
