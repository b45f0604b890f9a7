/*
 * Binds each locked suit to the same row layout as the album and turns a tap into an unlock
 * request. The callback handed to GoodsStore marks the suit unlocked in HomeStore, shows a toast
 * and finishes the screen.
 */
package com.telvifen.features.home.decorate.album

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.telvifen.model.apimodels.GoodsStore
import com.telvifen.model.apimodels.HomeStore
import com.message.presentation.model.response.LDecoSuitBean
import com.message.presentation.view.toast.ToastUtils

/**
 * The suits still locked, one of which an accepted invitation unlocks: a tap asks the server to
 * unlock it, and the screen closes once it has.
 */
class DecoSuitAlbumLockDelegate(private val context: Context, suits: ObservableList<LDecoSuitBean>) :
    ListDelegate<LDecoSuitBean>(suits) {

    override fun getLayoutRes(position: Int) = R.layout.item_deco_suit_album

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LDecoSuitBean> =
        object : UnbindableVH<LDecoSuitBean>(parent, layoutRes) {
            override fun onBind(data: LDecoSuitBean, position: Int, totalCount: Int) {
                // Only the label is set here. The lock icon in the shared layout keeps whatever
                // state the layout declares.
                itemView.findViewById<TextView>(R.id.suit_name).text = data.goodsId
                itemView.setOnClickListener {
                    // The screen closes only when context is an Activity. With any other Context,
                    // the HomeStore update and the toast still happen but nothing closes.
                    GoodsStore.create().unLockSuitAlbum(data.goodsId, data.goodsId) {
                        HomeStore.create().unLockSuitAlbum(data.goodsId)
                        ToastUtils.makeText("解锁套装成功").show()
                        (context as? Activity)?.finish()
                    }
                }
            }
        }

    override fun onDestroy() {}
}
