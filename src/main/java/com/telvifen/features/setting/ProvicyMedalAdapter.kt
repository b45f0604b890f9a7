/*
 * Shows a list of honors as medal rows, each with an icon, a name and a toggle, and tracks which
 * ones the user has ticked. loadData fills the adapter with every honor unselected,
 * updateUserRemoteSetting then marks the honors whose ids match, and selectHonorList reads back
 * the ticked ones. The selection lives in each LMedalItem's isSelected flag, which bind and the
 * toggle click keep in step with the view.
 */
package com.telvifen.features.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.message.presentation.model.response.Honor
import com.message.presentation.model.response.LMedalItem
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.view.LTextView

class ProvicyMedalAdapter(var mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = ArrayList<LMedalItem>()

    /**
     * Replaces all rows and clears every selection, so updateUserRemoteSetting has to be called
     * after this one or its marks are lost.
     */
    fun loadData(honorList: List<Honor>) {
        items.clear()

        honorList.forEach {
            items.add(LMedalItem(it, false))
        }

        notifyDataSetChanged()
    }

    /**
     * Builds a new list on each read, in adapter order, and returns an empty list when nothing is
     * ticked.
     */
    val selectHonorList: List<Honor> get() {
        val list = ArrayList<Honor>()

        items.forEach {
            if (it.isSelected) {
                list.add(it.honor)
            }
        }

        return list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MedalPrivacyVH(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MedalPrivacyVH)
            holder.bind(items[position], position, holder)
    }

    inner class MedalPrivacyVH(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_privacy_medal, parent, false)) {
        fun bind(item: LMedalItem, pos: Int, holder: MedalPrivacyVH) {
            itemView.findViewById<ImageView>(R.id.iv_select).isSelected = item.isSelected

            FrescoImageBuilder.create()
                    .setResizeOptions2(200, 200)
                    .setView(itemView.findViewById<SimpleDraweeView>(R.id.icon))
                    .setUri(item.honor.icon)
                    .bind()

            itemView.findViewById<LTextView>(R.id.medal_name).apply {
                text = item.honor.name
            }

            // Flips the view first, then copies its state into the item, so the choice survives
            // when this holder is rebound to another row.
            itemView.findViewById<ImageView>(R.id.iv_select).setOnClickListener {
                itemView.findViewById<ImageView>(R.id.iv_select).apply {
                    isSelected = !itemView.findViewById<ImageView>(R.id.iv_select).isSelected
                }
                item.isSelected = itemView.findViewById<ImageView>(R.id.iv_select).isSelected
            }

            // The first two rows are drawn shorter, at 30dp against 45dp for the rest.
            if (pos == 0 || pos == 1) {
                itemView.findViewById<RelativeLayout>(R.id.privacy_medal_root_view).apply {
                    layoutParams.height = DensityUtils.dp2px(30f)
                }
            } else {
                itemView.findViewById<RelativeLayout>(R.id.privacy_medal_root_view).apply {
                    layoutParams.height = DensityUtils.dp2px(45f)
                }
            }
        }
    }

    /**
     * Only sets matching items to selected and leaves all others unchanged; if ids repeat, every
     * match is marked.
     */
    fun updateUserRemoteSetting(honor: List<Honor>) {
        for (h in honor) {
            for (s in items) {
                if (s.honor.id == h.id) {
                    s.isSelected = true
                }
            }
        }
    }
}
