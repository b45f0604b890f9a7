/*
 * Shows one cell per FeedImage from the delegate's observable list and opens a multi-photo preview
 * when a cell is tapped. FeedMultiPicDelegate returns the same layout for every position and
 * creates MultiPicItemVH. The view holder is an inner class, so its click handler can read the
 * delegate's dataList.
 */
package com.telvifen.features.world

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.features.preview.MultiPhotoPreviewActivity
import com.message.presentation.model.beans.XImageBean
import com.message.presentation.model.response.FeedImage
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils

class FeedMultiPicDelegate(dataList:ObservableList<FeedImage>) : ListDelegate<FeedImage>(dataList) {

    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_feed_pic
    }

    override fun onDestroy() {
    }

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<FeedImage> {
        return MultiPicItemVH(parent, layoutRes)
    }

    inner class MultiPicItemVH(parent: ViewGroup, layoutId: Int) : UnbindableVH<FeedImage>(parent, layoutId) {

        override fun onBind(data: FeedImage?, position: Int, itemsCount: Int) {
            // The check is case-sensitive and looks at the end of the whole url, so "a.gif" shows
            // the mark while "a.GIF" or "a.gif?x=1" hide it. A null item or url also hides it.
            itemView.findViewById<ImageView>(R.id.iv_gif_mark).visibility = if (data?.url?.endsWith(".gif") ?: false) {
                View.VISIBLE
            } else {
                View.GONE
            }
            FrescoImageBuilder.create().setView(itemView.findViewById(R.id.sdv_pic)).setUri(data?.url).bind()
            itemView.findViewById<FrameLayout>(R.id.root_view).setOnClickListener {
                StringUtils.throttleClick(it, 300)
                // The preview list is rebuilt from the full dataList when the cell is tapped, not
                // when it is bound, so it reflects later changes to the list. The bound position
                // then picks the starting image within it.
                val list = arrayListOf<XImageBean>()
                for (i in dataList) {
                    list.add(XImageBean(i.url, i.width, i.height))
                }
                val sdvPic = itemView.findViewById<SimpleDraweeView>(R.id.sdv_pic)
                MultiPhotoPreviewActivity.start(it.context, list, sdvPic, position)
            }
        }
    }
}
