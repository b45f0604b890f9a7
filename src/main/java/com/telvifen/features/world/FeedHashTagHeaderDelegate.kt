/*
 * Renders the header row of a hashtag feed. The delegate supplies the layout and creates the view
 * holder, and the holder's bind fills in the description, up to three preview images, an optional
 * medal and the participant count. Each image that gets bound also gets a click listener. That
 * listener opens a multi-photo preview over the full converted image list, starting at that
 * image's index.
 */
package com.telvifen.features.world

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ItemDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.message.presentation.features.preview.MultiPhotoPreviewActivity
import com.message.presentation.model.beans.XImageBean
import com.message.presentation.model.response.LHashTagBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils

class FeedHashTagHeaderDelegate(private val context: Context, data: LHashTagBean) :
    ItemDelegate<LHashTagBean>(data) {

    override fun getLayoutRes(): Int {
        return R.layout.item_feed_hashtag_header
    }

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LHashTagBean> {
        return FeedHeaderVH(parent, layoutRes)
    }

    /**
     * Left empty, so nothing is released when the delegate is destroyed.
     */
    override fun onDestroy() {}

    class FeedHeaderVH(parent: ViewGroup, @LayoutRes layoutId: Int) :
        UnbindableVH<LHashTagBean>(parent, layoutId) {

        override fun onBind(bean: LHashTagBean, position: Int, itemsCount: Int) {
            itemView.findViewById<TextView>(R.id.tv_desc).text = bean.desc

            //转换List<XImageBean>
            val imageBeanList = ArrayList<XImageBean>()
            // Every URL becomes an XImageBean sized 110dp square, so the preview list holds all
            // images, including any beyond the three slots shown; a null list leaves it empty.
            val images = bean.images
            if (images != null) {
                for (url in images) {
                    imageBeanList.add(
                        XImageBean(
                            url,
                            DensityUtils.dp2px(110f),
                            DensityUtils.dp2px(110f)
                        )
                    )
                }
            }
            // Slots fill in order. For example, with two images only sdv_img1 and sdv_img2 are
            // made visible and bound, and sdv_img3 is not touched in this bind.
            if ((bean.images?.size ?: 0) > 0) {
                val sdvImg1 = itemView.findViewById<SimpleDraweeView>(R.id.sdv_img1)
                setPicViewData(sdvImg1, bean.images!![0], 0, imageBeanList)
            }

            if ((bean.images?.size ?: 0) > 1) {
                val sdvImg2 = itemView.findViewById<SimpleDraweeView>(R.id.sdv_img2)
                setPicViewData(sdvImg2, bean.images!![1], 1, imageBeanList)
            }

            if ((bean.images?.size ?: 0) > 2) {
                val sdvImg3 = itemView.findViewById<SimpleDraweeView>(R.id.sdv_img3)
                setPicViewData(sdvImg3, bean.images!![2], 2, imageBeanList)
            }

            // The medal view is hidden when honor is null or its icon is null or empty.
            itemView.findViewById<SimpleDraweeView>(R.id.sdv_medal).visibility =
                if (TextUtils.isEmpty(bean.honor?.icon)) View.GONE else View.VISIBLE

            FrescoImageBuilder.create()
                .setView(itemView.findViewById<SimpleDraweeView>(R.id.sdv_medal))
                .setUri(bean.honor?.icon)
                .bind()
            // Shows null text when honor is null.
            itemView.findViewById<TextView>(R.id.tv_medal_desc).text = bean.honor?.name
            itemView.findViewById<TextView>(R.id.tv_join_count).text =
                "${bean.joinNum}人参与"
        }

        /**
         * position is the index in imgList where the preview opens, so it has to match the URL's
         * index in bean.images.
         */
        fun setPicViewData(imgView: SimpleDraweeView, picUrl: String, position: Int, imgList : ArrayList<XImageBean>) {
            imgView.visibility = View.VISIBLE
            FrescoImageBuilder.create().setUri(picUrl).setView(imgView).bind()

            //点击图片预览，
            imgView.setOnClickListener {
                StringUtils.throttleClick(it, 300)
                val context = it.context
                //显示预览的activity
                MultiPhotoPreviewActivity.start(
                    context,
                    imgList,
                    imgView,
                    position
                )
            }
        }
    }
}
