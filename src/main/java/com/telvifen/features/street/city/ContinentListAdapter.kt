/*
 * Keeps its own list of cities in items, which every bind and click reads. setData replaces that
 * list and redraws everything. refreshData merges cities by id and notifies each row it touches. A
 * tap looks up the city by the holder's position at tap time, so rows updated or appended by
 * refreshData still report the city they show.
 */
package com.telvifen.features.street.city

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.message.presentation.model.response.GroupCity
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView

/**
 * The cities of the continent list, each with its cover, name and intro; a tap reports the
 * position and the city.
 */
class ContinentListAdapter(private val onItemClick: (Int, GroupCity) -> Unit) :
    RecyclerView.Adapter<ContinentListAdapter.CityVH>() {

    /**
     * The caller's lists are copied in with addAll, so later changes to them are not seen here.
     */
    private val items = mutableListOf<GroupCity>()

    fun setData(list: List<GroupCity>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Cities already shown are updated in place by id; new ones are appended.
     */
    fun refreshData(list: List<GroupCity>) {
        // Example: items [A, B] and list [B', C], where B' has B's id, give [A, B', C]; row 1 is
        // changed and row 2 is inserted. A repeated id in list updates the same row again.
        list.forEach { city ->
            val index = items.indexOfFirst { it.id == city.id }
            if (index >= 0) {
                items[index] = city
                notifyItemChanged(index)
            } else {
                items.add(city)
                notifyItemInserted(items.size - 1)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityVH = CityVH(parent)

    override fun onBindViewHolder(holder: CityVH, position: Int) {
        holder.bind(items[position])
    }

    inner class CityVH(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_continent_city, parent, false)
    ) {
        fun bind(city: GroupCity) {
            FrescoImageBuilder.create()
                .setView(itemView.findViewById<SimpleDraweeView>(R.id.icon_city))
                .setResizeOptions(300, 300)
                .setUri(city.icon)
                .bind()
            itemView.findViewById<LTextView>(R.id.tv_city_name).text = city.name
            itemView.findViewById<LTextView>(R.id.tv_city_des).text = city.intro
            itemView.setOnClickListener {
                StringUtils.throttleClick(it, 300)
                val position = adapterPosition
                // During removal or a full reload the position can be NO_POSITION, and this check
                // keeps items from being read at -1.
                if (position != RecyclerView.NO_POSITION) onItemClick(position, items[position])
            }
        }
    }
}
