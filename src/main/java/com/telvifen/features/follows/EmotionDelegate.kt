/*
 * Fills each like row from its LHeartBeatBean: the giver's portrait through Fresco, the giver's
 * name, a fixed line of text and the time relative to now. The holder is a nested class, not an
 * inner one, so it reads the Context from its itemView instead of from the delegate.
 */
package com.telvifen.features.follows

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.LHeartBeatBean
import com.message.presentation.util.DateUtil
import com.message.presentation.util.FrescoImageBuilder

/**
 * One row per like ("heartbeat") the user received: who gave it and when.
 */
class EmotionDelegate(
        private val context: Context,
        dataList: ObservableList<LHeartBeatBean>
) : ListDelegate<LHeartBeatBean>(dataList) {

    override fun getLayoutRes(position: Int): Int = R.layout.item_emotion

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LHeartBeatBean> {
        return EmotionVH(parent, layoutRes)
    }

    override fun onDestroy() {
    }

    private class EmotionVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<LHeartBeatBean>(parent, layoutRes) {

        /**
         * The holder keeps no view fields, so the views are looked up on every bind.
         */
        override fun onBind(data: LHeartBeatBean, position: Int, itemsCount: Int) {
            FrescoImageBuilder.create().setView(itemView.findViewById<SimpleDraweeView>(R.id.head_photo))
                    .setUri(data.user?.portrait).bind()
            // A bean without a user gets an empty name, and its null portrait goes to the image
            // builder unchanged.
            itemView.findViewById<TextView>(R.id.user_name).text = data.user?.userName ?: ""
            itemView.findViewById<TextView>(R.id.tv_content).text = "给了你一个心动"
            itemView.findViewById<TextView>(R.id.tv_publish_time).text = DateUtil.getRelativeTime(itemView.context, data.createTime)
        }
    }
}
