/*
 * Shows tip categories as horizontal cards, each with a background image, an icon, a title and one
 * tip picked at random from that category. setData replaces the whole list and redraws every row.
 * onBindViewHolder hands each category to TipsViewHolder.bind, which sets margins, loads the
 * images, fills the texts and attaches two click handlers. The holder stores the tip it shows in
 * curTip. Both handlers read or replace curTip when clicked, so the title always opens the tip
 * that is currently on screen.
 */
package com.telvifen.features.world.tips

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.message.presentation.model.response.BottleTipCategory
import com.message.presentation.model.response.LTipBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView

class TipsAdapter(var mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<BottleTipCategory>()
    var selectIndex = -1
    private var lastSelectIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TipsViewHolder(parent)
    }

    /**
     * Returns null instead of throwing for any index outside the list, such as -1 or items.size.
     */
    fun getItem(index: Int): BottleTipCategory? {
        if (index < 0 || index >= items.size) return null
        return items[index]
    }

    override fun getItemCount(): Int = items.size

    /**
     * Every holder comes from onCreateViewHolder as a TipsViewHolder, so this type check always
     * passes.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TipsViewHolder) {
            holder.bind(items[position], position, holder)
        }
    }

    /**
     * The caller's entries are copied into items, so later changes to the caller's list don't show
     * until setData runs again.
     */
    fun setData(list: List<BottleTipCategory>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    inner class TipsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(
            parent.context
        ).inflate(R.layout.item_tips_category, parent, false)
    ) {
        /**
         * The tip on display, or null when the category has no tips. In that case a title click
         * does nothing.
         */
        var curTip: LTipBean? = null
        fun bind(bean: BottleTipCategory, position: Int, holder: TipsViewHolder) {
            adjustMargins(position)
            holder.itemView.tag = position
            // ARGB_4444 uses two bytes per pixel. The background is resized to at most 1000 by
            // 1000 and the icon below to 100 by 100.
            FrescoImageBuilder.create().setUri(bean.bgpUrl)
                .setView(itemView.findViewById<SimpleDraweeView>(R.id.bg_tip))
                .setBitmapConfig(Bitmap.Config.ARGB_4444)
                .setResizeOptions2(1000, 1000)
                .bind()
            FrescoImageBuilder.create().setUri(bean.iconUrl)
                .setView(itemView.findViewById<SimpleDraweeView>(R.id.bg_icon))
                .setBitmapConfig(Bitmap.Config.ARGB_4444)
                .setResizeOptions2(100, 100)
                .bind()
            itemView.findViewById<LTextView>(R.id.tip_title).text = bean.title
            // The category's title opens the moments read on the tip the card shows.
            itemView.findViewById<LTextView>(R.id.tip_title).setOnClickListener {
                StringUtils.preventDoubleClick(it, 300)
                curTip?.let { tip ->
                    TipsMomentActivity.start(mContext, tip.id, bean.title ?: "", bean.color ?: "", bean.iconUrl, bean.bgpUrl, tip.content, tip.source ?: "")
                }
            }

            // Only a non-empty color string is parsed. A value Color.parseColor cannot read makes
            // it throw IllegalArgumentException.
            if (!StringUtils.isEmpty(bean.color)) {
                itemView.findViewById<LTextView>(R.id.tip_title).setTextColor(Color.parseColor(bean.color))
            }

            if (!StringUtils.isEmptyCollection(bean.tips)) {
                // Each bind picks again, so a card scrolled away and back can show a different
                // tip.
                curTip = bean.tips.random()
                itemView.findViewById<LTextView>(R.id.tip_content).text = curTip?.content
                if (StringUtils.isEmpty(curTip?.source)) {
                    itemView.findViewById<LTextView>(R.id.tip_source).visibility = View.GONE
                } else {
                    itemView.findViewById<LTextView>(R.id.tip_source).visibility = View.VISIBLE
                    itemView.findViewById<LTextView>(R.id.tip_source).text = "———— " + curTip?.source
                }
                itemView.findViewById<LTextView>(R.id.tip_change).visibility = View.VISIBLE
            } else {
                // Cleared so the title handler cannot open a tip left over from the category this
                // recycled view showed before.
                curTip = null
                itemView.findViewById<LTextView>(R.id.tip_content).text = ""
                itemView.findViewById<LTextView>(R.id.tip_source).visibility = View.GONE
                itemView.findViewById<LTextView>(R.id.tip_change).visibility = View.GONE
            }
            // The tip is picked when the button is clicked and may be the same one again. The
            // button is only visible when bean.tips is non-empty.
            itemView.findViewById<LTextView>(R.id.tip_change).setOnClickListener{
                StringUtils.preventDoubleClick(it,300)
                curTip = bean.tips.random()
                itemView.findViewById<LTextView>(R.id.tip_content).text = curTip?.content
                if (StringUtils.isEmpty(curTip?.source)) {
                    itemView.findViewById<LTextView>(R.id.tip_source).visibility = View.GONE
                } else {
                    itemView.findViewById<LTextView>(R.id.tip_source).visibility = View.VISIBLE
                    itemView.findViewById<LTextView>(R.id.tip_source).text = "—— " + curTip?.source
                }

            }
        }

        /**
         * Each branch sets both margins, so a recycled view never keeps values from its old
         * position. With three items, position 0 gets 20 dp left and 10 dp right, position 1 gets
         * 0 and 10, and position 2 gets 0 and 20. A single item matches position 0 first, so it
         * gets 20 and 10.
         */
        private fun adjustMargins(position: Int) {
            if (position == 0) {
                (itemView.findViewById<RelativeLayout>(R.id.tip_root_view).layoutParams as RecyclerView.LayoutParams).leftMargin =
                    DensityUtils.dp2px(20f)
                (itemView.findViewById<RelativeLayout>(R.id.tip_root_view).layoutParams as RecyclerView.LayoutParams).rightMargin =
                    DensityUtils.dp2px(10f)
            } else if (position == itemCount - 1) {
                (itemView.findViewById<RelativeLayout>(R.id.tip_root_view).layoutParams as RecyclerView.LayoutParams).leftMargin =
                    DensityUtils.dp2px(0f)
                (itemView.findViewById<RelativeLayout>(R.id.tip_root_view).layoutParams as RecyclerView.LayoutParams).rightMargin =
                    DensityUtils.dp2px(20f)

            } else {
                (itemView.findViewById<RelativeLayout>(R.id.tip_root_view).layoutParams as RecyclerView.LayoutParams).leftMargin =
                    DensityUtils.dp2px(0f)
                (itemView.findViewById<RelativeLayout>(R.id.tip_root_view).layoutParams as RecyclerView.LayoutParams).rightMargin =
                    DensityUtils.dp2px(10f)
            }
        }
    }
}
