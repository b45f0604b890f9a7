/*
 * Lists hashtag topics in a RecyclerView, each row showing a cover, title, description and join
 * count. setData replaces the whole list and redraws every row. Binding a row also installs its
 * tap handler, which pushes the bean through PublishStore's hashtag event and then finishes the
 * host when the context is an Activity.
 */
package com.telvifen.features.publish

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.model.apimodels.PublishStore
import com.message.presentation.model.response.LHashTagBean
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils

/**
 * The topics a moment can be published under. A tap hands the topic to the publish screen
 * (PublishStore.getHashTagEvent()) and closes the list.
 */
class HashTagsAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<LHashTagBean>()

    /**
     * Replaces rather than appends. The elements are copied into items, so later changes to the
     * caller's list are not seen until setData is called again.
     */
    fun setData(list: List<LHashTagBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HashTagVH(LayoutInflater.from(parent.context).inflate(R.layout.item_feed_hashtag_list, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = items[position]
        val itemView = holder.itemView
        FrescoImageBuilder.create().setView(itemView.findViewById<SimpleDraweeView>(R.id.sdv_poster)).setUri(bean.cover).bind()
        // A null title or description shows as empty text, which also clears whatever the reused
        // holder showed before.
        itemView.findViewById<TextView>(R.id.tv_title).text = bean.title ?: ""
        itemView.findViewById<TextView>(R.id.tv_desc).text = bean.desc ?: ""
        // For example, joinNum 12 shows as "12人参与".
        itemView.findViewById<TextView>(R.id.tv_join_count).text = "${bean.joinNum}人参与"
        itemView.setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            // The topic is emitted before the finish, so the event fires while this list is still
            // open. A context that is not an Activity still sends the topic but stays open.
            PublishStore.create().getHashTagEvent().onNext(bean)
            (context as? Activity)?.finish()
        }
    }

    private class HashTagVH(view: android.view.View) : RecyclerView.ViewHolder(view)
}
