/*
 * Binds one hashtag result into a feed header. The first tag fills a large poster, the next three
 * fill fixed slots, and a fourth slot always opens the full tag list. FeedHeaderDelegate only
 * supplies the layout and creates FeedHeaderVH. All reading of the result's list and all click
 * wiring happen in FeedHeaderVH.onBind, which hands each numbered slot to setData.
 */
package com.telvifen.features.world

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ItemDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.message.presentation.model.response.LHashTagBean
import com.message.presentation.model.response.LHashTagResult
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils

class FeedHeaderDelegate(
    private val context: Context,
    data: LHashTagResult
) : ItemDelegate<LHashTagResult>(data) {

    override fun getLayoutRes(): Int = R.layout.item_feed_header

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LHashTagResult> {
        return FeedHeaderVH(parent, layoutRes)
    }

    override fun onDestroy() {

    }


    class FeedHeaderVH(parent: ViewGroup, layoutId: Int) : UnbindableVH<LHashTagResult>(parent, layoutId) {
        override fun onBind(data: LHashTagResult, position: Int, itemsCount: Int) {
            val list = data.list
            // A null or empty list skips the poster, image and click alike. Otherwise the poster
            // shows the cover of the tag at index 0, and tapping it opens the detail screen for
            // that tag's id.
            if (!list.isNullOrEmpty()){
                FrescoImageBuilder.create().setView(itemView.findViewById(R.id.sdv_poster)).setUri(list[0].cover).bind()
                itemView.findViewById<SimpleDraweeView>(R.id.sdv_poster).setOnClickListener {
                    StringUtils.throttleClick(it, 300)
                    FeedHashTagDetailActivity.go(it.context, list[0].id)
                }
            }

            // Each slot needs one more entry than its index. With a list of 3, indices 1 and 2
            // fill slots 1 and 2, and slot 3 is not touched, so it keeps whatever this view showed
            // before. The !! is reached only after the size check has proved the list non-null.
            if ((list?.size ?: 0) > 1) {
                val fltAct1 = itemView.findViewById<FrameLayout>(R.id.flt_act1)
                val tagTitle1 = itemView.findViewById<TextView>(R.id.tag_title1)
                val sdvTags1 = itemView.findViewById<SimpleDraweeView>(R.id.tag_sdv1)
                setData(fltAct1, tagTitle1, sdvTags1, list!![1])
            }

            if ((list?.size ?: 0) > 2) {
                val fltAct1 = itemView.findViewById<FrameLayout>(R.id.flt_act2)
                val tagTitle1 = itemView.findViewById<TextView>(R.id.tag_title2)
                val sdvTags1 = itemView.findViewById<SimpleDraweeView>(R.id.tag_sdv2)
                setData(fltAct1, tagTitle1, sdvTags1, list!![2])
            }

            if ((list?.size ?: 0) > 3) {
                val fltAct1 = itemView.findViewById<FrameLayout>(R.id.flt_act3)
                val tagTitle1 = itemView.findViewById<TextView>(R.id.tag_title3)
                val sdvTags1 = itemView.findViewById<SimpleDraweeView>(R.id.tag_sdv3)
                setData(fltAct1, tagTitle1, sdvTags1, list!![3])
            }

            // This listener is set on every bind, whatever the list holds, so the all-tags entry
            // opens the list screen even when there is no data.
            itemView.findViewById<FrameLayout>(R.id.flt_act4).setOnClickListener {
                StringUtils.throttleClick(it, 300)
                FeedHashTagListActivity.go(it.context)
            }
        }

        /**
         * Fills one slot from one tag. When the honor icon is null or empty, the bundled
         * ic_all_hash_tag drawable is shown instead, and a null title becomes an empty string.
         * Tapping the slot's group opens the detail screen for this tag's id, throttled like the
         * other clicks.
         */
        private fun setData(group: ViewGroup, tagTitle: TextView, sdvTags: SimpleDraweeView, data: LHashTagBean) {
            if (TextUtils.isEmpty(data.honor?.icon)) {
                FrescoImageBuilder.create().setView(sdvTags).setResourceUri(sdvTags.context, R.drawable.ic_all_hash_tag).bind()
            } else {
                FrescoImageBuilder.create().setView(sdvTags).setUri(data.honor?.icon ?: "").bind()
            }
            tagTitle.text = data.title?:""

            group.setOnClickListener {
                StringUtils.throttleClick(it, 300)
                FeedHashTagDetailActivity.go(it.context, data.id)
            }
        }
    }
}
