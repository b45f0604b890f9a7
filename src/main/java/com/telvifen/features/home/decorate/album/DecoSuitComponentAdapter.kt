/*
 * Shows the pieces of one suit and reports taps on locked pieces to the lockedClick callback.
 * setSuitBean replaces the whole list and redraws every row. Each bind labels the row with its
 * resource type, shows or hides the lock, and sets a click listener.
 */
package com.telvifen.features.home.decorate.album

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.message.presentation.model.response.LDecoSuitBean

/**
 * The pieces of a suit of the album, by type; tapping a locked piece asks for it to be unlocked.
 */
class DecoSuitComponentAdapter(
    private val context: Context,
    private val lockedClick: (item: LDecoSuitBean.Child, view: View) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<LDecoSuitBean.Child>()

    fun setSuitBean(suitBean: LDecoSuitBean) {
        items.clear()
        // A suit without children leaves the list empty.
        suitBean.children?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_suit_album_component, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.contentDescription = item.resource.type
        holder.itemView.findViewById<ImageView>(R.id.suit_album_dress_lock).visibility =
            if (item.unlocked) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener {
            // Taps on unlocked pieces are ignored. lockedClick also receives the row view.
            if (!item.unlocked) lockedClick(item, holder.itemView)
        }
    }
}
