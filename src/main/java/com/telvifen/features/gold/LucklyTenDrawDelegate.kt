/*
 * Binds each decoration of a ten-draw result: its thumbnail through Fresco, its name and the new
 * mark. The three views are found once, when the holder is created. Each bind overwrites all
 * three, so nothing from an earlier item stays on the holder.
 */
package com.telvifen.features.gold

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.LLucklyDrawBean
import com.message.presentation.util.FrescoImageBuilder

/**
 * The items of a ten-draw: each decoration's picture and name, marked new when the user did not
 * own it yet (isNew 1).
 */
class LucklyTenDrawDelegate(
    private val context: Context,
    dataList: ObservableList<LLucklyDrawBean>
) : ListDelegate<LLucklyDrawBean>(dataList) {

    override fun getLayoutRes(position: Int): Int = R.layout.item_luckly_ten_draw

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LLucklyDrawBean> =
        DrawVH(parent, layoutRes)

    override fun onDestroy() {
    }

    private inner class DrawVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<LLucklyDrawBean>(parent, layoutRes) {
        private val cover: SimpleDraweeView = itemView.findViewById(R.id.sdv_cover)
        private val name: TextView = itemView.findViewById(R.id.tv_name)
        private val newMark: ImageView = itemView.findViewById(R.id.iv_new)

        override fun onBind(data: LLucklyDrawBean, position: Int, totalCount: Int) {
            FrescoImageBuilder.create().setView(cover).setUri(data.thumbUrl).bind()
            name.text = data.name
            // Any isNew other than 1 hides the mark. Setting both cases means the holder never
            // keeps an earlier item's mark.
            newMark.visibility = if (data.isNew == 1) View.VISIBLE else View.GONE
        }
    }
}
