/*
 * Shows the names of loaded tags as a list and keeps the user's picks in selectedTags, which each
 * row reads when bound and changes when tapped. setData replaces the names and keeps only those
 * picks still offered. A tap toggles its name and rebinds only that row so its selected look
 * redraws.
 */
package com.telvifen.features.chatroom.create

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.message.presentation.model.response.LLiveTag
import com.message.presentation.view.LTextView

/**
 * The tags a new chat room can carry; a tap picks or unpicks one.
 */
class ChatRoomTagsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tags = ArrayList<String>()

    /** The picked tags' names, in the order they were picked. */
    val selectedTags = ArrayList<String>()

    fun setData(data: List<LLiveTag>) {
        tags.clear()
        // Tags without a name are skipped, so positions index only named tags.
        data.forEach { tag -> tag.name?.let { tags.add(it) } }
        selectedTags.retainAll(tags)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = tags.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = TagViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TagViewHolder) holder.bind(tags[position])
    }

    inner class TagViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_chat_room_tag, parent, false)
    ) {
        fun bind(tag: String) {
            val tagView = itemView.findViewById<LTextView>(R.id.tv_tag)
            tagView.text = tag
            tagView.isSelected = selectedTags.contains(tag)
            itemView.setOnClickListener {
                // remove returns false when the name was not picked, so the same tap adds it
                // instead.
                if (!selectedTags.remove(tag)) selectedTags.add(tag)
                notifyItemChanged(adapterPosition)
            }
        }
    }
}
