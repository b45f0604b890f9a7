/*
 * Binds each suit of the album: its label, a lock icon, and a tap that opens the suit's preview.
 * Each row gets an anonymous holder that looks up its views on every bind.
 */
package com.telvifen.features.home.decorate.album

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.LDecoSuitBean

/**
 * The suits of the album: a tap shows the suit on the avatar with its pieces.
 */
class DecoSuitAlbumDelegate(private val context: Context, suits: ObservableList<LDecoSuitBean>) :
    ListDelegate<LDecoSuitBean>(suits) {

    override fun getLayoutRes(position: Int) = R.layout.item_deco_suit_album

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LDecoSuitBean> =
        object : UnbindableVH<LDecoSuitBean>(parent, layoutRes) {
            override fun onBind(data: LDecoSuitBean, position: Int, totalCount: Int) {
                itemView.findViewById<TextView>(R.id.suit_name).text = data.goodsId
                // The lock shows while the suit is not unlocked. The tap set below opens the
                // preview either way.
                itemView.findViewById<ImageView>(R.id.suit_album_dress_lock).visibility =
                    if (data.unlocked) View.GONE else View.VISIBLE
                itemView.setOnClickListener { DecoSuitPreviewActivity.start(context, data.goodsId, data.goodsId) }
            }
        }

    override fun onDestroy() {}
}
