/*
 * Binds each kind of decoration in the unlock bundle to an image and a name. Both views are found
 * once per holder.
 */
package com.telvifen.features.gold

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.LUnlockDrawBean

/**
 * The kinds of decoration the unlock bundle holds: each one's picture and name with its count.
 */
class UnlockDrawDelegate(
    private val context: Context,
    dataList: ObservableList<LUnlockDrawBean>
) : ListDelegate<LUnlockDrawBean>(dataList) {

    override fun getLayoutRes(position: Int): Int = R.layout.item_unlock_draw

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LUnlockDrawBean> =
        UnlockVH(parent, layoutRes)

    override fun onDestroy() {
    }

    private inner class UnlockVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<LUnlockDrawBean>(parent, layoutRes) {
        private val img: ImageView = itemView.findViewById(R.id.iv_img)
        private val name: TextView = itemView.findViewById(R.id.tv_name)

        override fun onBind(data: LUnlockDrawBean, position: Int, totalCount: Int) {
            // img is an Android drawable resource id, not a URL. These pictures come from the
            // app's own resources rather than being loaded through Fresco like the other lists.
            img.setImageResource(data.img)
            name.text = data.name
        }
    }
}
