/*
 * Shows motion thumbnails, either all motions or those HomeManager filters for one avatar, and
 * keeps one highlighted selection. selectIndex marks the highlighted row, postIndex the row
 * highlighted before it, and lastSelectIndex the row the user last tapped. Taps and
 * triggerDefaultItem update these indices and rebind the old and new rows, so bind redraws the
 * cover overlay. setData fills the list and clears all three indices.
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

class MotionBarAdapter(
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
     * With a non-empty avatarId only the results of HomeManager.filterMotions are shown;
     * lastSelectIndex is reset here as well, so triggerDefaultItem after a reload falls back to
     * position 0.
     */
    fun setData(avatarId: String?= "") {
        motionItems.clear()
        if (StringUtils.isEmpty(avatarId)){
            motionItems.addAll(HomeManager.instance.getMotions())
        }else{
            motionItems.addAll(HomeManager.instance.filterMotions(avatarId.orEmpty()))
        }
        selectIndex = -1
        postIndex = -1
        lastSelectIndex = -1
        notifyDataSetChanged()
    }

    //获取选中motion，没有选中时返回null
    fun getSelectItem() : Motion?{
        return if (motionItems.size > selectIndex && selectIndex >=0){
            motionItems[selectIndex]
        }else{
            null
        }
    }

    //获取选取的motionId，如果没点，默认获取第一个
    fun getSelectMotionId(): String {
        var index = 0
        // An out-of-range selection falls back to index 0, which needs a non-empty list.
        if (selectIndex >=0 && selectIndex <= motionItems.size -1){
            index = selectIndex
        }

        return motionItems[index].motionId.orEmpty()
    }

    /**
     * 选中默认项并触发其点击事件
     */
    fun triggerDefaultItem() {
        postIndex = selectIndex
        //如果没有点击过，就使用默认值第一个
        selectIndex = if (lastSelectIndex != -1){
            lastSelectIndex
        }else{
            0
        }
        if (StringUtils.isEmpty(motionItems)) return
        // Rebinding postIndex and selectIndex moves the cover overlay from the old row to the new
        // one before the callback fires.
        notifyItemChanged(postIndex)
        notifyItemChanged(selectIndex)
        clickEvent.invoke(selectIndex, motionItems[selectIndex])
    }

    inner class MotionViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_motion,
                parent,
                false
            )
        ) {

        fun bind(item: Motion, position: Int, holder: MotionViewHolder) {
            adjustMargins(position)
            FrescoImageBuilder.create()
                .setView(itemView.findViewById<SimpleDraweeView>(R.id.img_motion))
                .setResizeOptions2(200, 200)
                .setUri(item.thumbUrl).bind()
            holder.itemView.tag = position
            // The cover overlay marks the selection, so it is set on every bind to match
            // selectIndex; this also corrects recycled views.
            if (position == selectIndex) {
                itemView.findViewById<LTextView>(R.id.img_cover).visibility = View.VISIBLE
            } else {
                itemView.findViewById<LTextView>(R.id.img_cover).visibility = View.GONE
            }

            itemView.setOnClickListener {
                // Tapping the row that is already selected changes nothing and does not repeat the
                // callback.
                if (position == selectIndex){
                    return@setOnClickListener
                }

                // Example: with selectIndex 2, tapping position 4 sets postIndex to 2 and both
                // selectIndex and lastSelectIndex to 4, then rebinds rows 2 and 4 so the cover
                // hides on 2 and shows on 4.
                postIndex = selectIndex
                selectIndex = position
                lastSelectIndex = position
                notifyItemChanged(postIndex)
                notifyItemChanged(position)
                clickEvent.invoke(position, item)
            }
        }

        private fun adjustMargins(position: Int) {
            val rootView = itemView.findViewById<RelativeLayout>(R.id.motion_root_view)
            val params = rootView.layoutParams as RecyclerView.LayoutParams
            // Only positions 0 to 4 get an 8 dp top margin, since position / 5 is 0 only for them;
            // later positions get none.
            if (position / 5 == 0) {
                params.topMargin = DensityUtils.dp(8F)
            } else {
                params.topMargin = DensityUtils.dp(0F)
            }
        }
    }
}
