/*
 * Lists MusicBean entries with a one-based number, title and author, and highlights the entry the
 * user last tapped. setDataList replaces the backing list in place. Each ItemHolder colors its
 * texts from its bean's isChecked flag when bound. A tap clears the flag on the remembered bean,
 * recolors the remembered holder, marks and recolors the tapped entry, then passes its position to
 * clickEvent.
 */
package com.telvifen.features.chatroom

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.message.presentation.components.db.entities.MusicBean

class MusicListAdapter(var mContext: Context, var clickEvent: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var musicList = ArrayList<MusicBean>()
    /**
     * Holder and bean of the most recent tap, shared by every holder so the next tap can undo the
     * earlier highlight; both stay null until the first tap.
     */
    private var lastClickHolder: ItemHolder? = null
    private var lastClickBean: MusicBean? = null


    fun setDataList(musicList: List<MusicBean>) {
        this.musicList.clear()
        this.musicList.addAll(musicList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(parent)
    }

    override fun getItemCount(): Int {
        return musicList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ItemHolder)
            holder.bind(musicList[position], position)
    }


    inner class ItemHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_music_list, parent, false)
        ) {

        private lateinit var itemBean: MusicBean

        fun bind(bean: MusicBean, pos: Int) {
            // Must be assigned before setItemTxtColor runs, since that reads itemBean and a
            // lateinit read before assignment throws.
            itemBean = bean

            setItemTxtColor(this)

            // The shown number is the position plus one, so position 0 reads "1".
            itemView.findViewById<TextView>(R.id.tv_sort_num).text = (pos + 1).toString()

            // A null name or author leaves whatever text the view already holds.
            bean.name?.let {
                itemView.findViewById<TextView>(R.id.tv_music_item_title).text = it
            }
            bean.author?.let {
                itemView.findViewById<TextView>(R.id.tv_music_item_author).text = it
            }
            itemView.setOnClickListener {

                // Uncheck the previously selected item and highlight this one
                lastClickBean?.isChecked = false
                // The color comes from the holder's current itemBean, so if the holder has been
                // rebound to another bean since the last tap, it takes that bean's colors.
                lastClickHolder?.let {
                    setItemTxtColor(it)
                }

                bean.isChecked = true
                lastClickHolder = this
                lastClickBean = bean
                setItemTxtColor(this)
                // pos is the position captured when this holder was bound.
                clickEvent(pos)
            }
        }

        private fun setItemTxtColor(holder: ItemHolder) {

            // A checked entry gets the highlight color on all three texts; an unchecked one gets
            // title_color on the title and title_grey on the author and number.
            val normalColor = if (holder.itemBean.isChecked) {
                ContextCompat.getColor(mContext, R.color.live_msg_high_light)
            } else {
                ContextCompat.getColor(mContext, R.color.title_color)
            }

            val authorColor = if (holder.itemBean.isChecked) {
                ContextCompat.getColor(mContext, R.color.live_msg_high_light)
            } else {
                ContextCompat.getColor(mContext, R.color.title_grey)
            }

            holder.itemView.findViewById<TextView>(R.id.tv_music_item_title)
                .setTextColor(normalColor)

            holder.itemView.findViewById<TextView>(R.id.tv_music_item_author)
                .setTextColor(authorColor)

            holder.itemView.findViewById<TextView>(R.id.tv_sort_num).setTextColor(authorColor)
        }
    }


}
