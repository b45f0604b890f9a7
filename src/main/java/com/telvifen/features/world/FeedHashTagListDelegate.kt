/*
 * Supplies one layout and one holder type for every position of the list it is given. The
 * ListDelegate base decides when holders bind. Each bind writes the cover, title, description and
 * join count of the LHashTagBean at that position.
 */
package com.telvifen.features.world

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.LHashTagBean
import com.message.presentation.util.FrescoImageBuilder

/**
 * One row per topic: its cover, title, description and how many joined. Taps are the adapter's.
 */
class FeedHashTagListDelegate(
        private val context: Context,
        dataList: ObservableList<LHashTagBean>) : ListDelegate<LHashTagBean>(dataList) {

    override fun getLayoutRes(position: Int): Int = R.layout.item_feed_hashtag_list

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LHashTagBean> {
        return HashTagVH(parent, layoutRes)
    }

    override fun onDestroy() {
    }

    private class HashTagVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<LHashTagBean>(parent, layoutRes) {

        override fun onBind(data: LHashTagBean, position: Int, itemsCount: Int) {
            FrescoImageBuilder.create().setView(itemView.findViewById<SimpleDraweeView>(R.id.sdv_poster))
                    .setUri(data.cover).bind()
            // Every field is written on each bind, so a recycled holder keeps no text from an
            // earlier topic; a null title or desc shows as empty.
            itemView.findViewById<TextView>(R.id.tv_title).text = data.title ?: ""
            itemView.findViewById<TextView>(R.id.tv_desc).text = data.desc ?: ""
            // The count is followed by a fixed suffix; for example, a joinNum of 12 shows 12 and
            // then that suffix.
            itemView.findViewById<TextView>(R.id.tv_join_count).text = "${data.joinNum}人参与"
        }
    }
}
