/*
 * Binds each exchanged decoration row: its thumbnail through Fresco and its repeat count. The
 * holder finds its two views once, when it is created, and every bind only writes to them.
 */
package com.telvifen.features.gold

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.LLucklyDrawBean
import com.message.presentation.util.FrescoImageBuilder

/**
 * The drawn decorations the user already owned, exchanged for chips: each one's picture and how
 * many times it came up.
 */
class ExchangeDrawDelegate(
    private val context: Context,
    dataList: ObservableList<LLucklyDrawBean>
) : ListDelegate<LLucklyDrawBean>(dataList) {

    override fun getLayoutRes(position: Int): Int = R.layout.item_exchange_draw

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LLucklyDrawBean> =
        ExchangeVH(parent, layoutRes)

    override fun onDestroy() {
    }

    private inner class ExchangeVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<LLucklyDrawBean>(parent, layoutRes) {
        private val cover: SimpleDraweeView = itemView.findViewById(R.id.sdv_cover)
        private val count: TextView = itemView.findViewById(R.id.tv_count)

        override fun onBind(data: LLucklyDrawBean, position: Int, totalCount: Int) {
            // The cover is bound from thumbUrl on every bind, which replaces whatever image the
            // holder showed before.
            FrescoImageBuilder.create().setView(cover).setUri(data.thumbUrl).bind()
            // A repeatCount of 3 shows as x3, and a count of 0 shows as x0.
            count.text = "x${data.repeatCount}"
        }
    }
}
