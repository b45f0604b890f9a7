/*
 * Gives every position the same row layout and binds each LBottleBean from the list it was given
 * into a BottleVH; deleting is left to the onDelete callback, since this code never removes the
 * item from the list itself.
 */
package com.telvifen.features.bottle

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.LBottleBean
import com.message.presentation.util.StringUtils

/**
 * The user's own bottles: the tip it answers, the line read, how many listened and when it was
 * thrown. The delete button hands the bottle to onDelete.
 */
class MyBottleDelegate(
    private val context: Context,
    dataList: ObservableList<LBottleBean>,
    private val onDelete: (LBottleBean) -> Unit
) : ListDelegate<LBottleBean>(dataList) {

    /**
     * The position is ignored, so the layout id passed on to onCreateVH is always item_my_bottle.
     */
    override fun getLayoutRes(position: Int): Int = R.layout.item_my_bottle

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LBottleBean> =
        BottleVH(parent, layoutRes)

    /**
     * The holders keep only their views, so there is nothing here to release.
     */
    override fun onDestroy() {
    }

    private inner class BottleVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<LBottleBean>(parent, layoutRes) {
        /**
         * Each view is looked up once, when the holder is created, and reused on every later bind.
         */
        private val tipTitle: TextView = itemView.findViewById(R.id.tv_tip_title)
        private val line: TextView = itemView.findViewById(R.id.tv_line)
        private val views: TextView = itemView.findViewById(R.id.tv_views)
        private val time: TextView = itemView.findViewById(R.id.tv_time)
        private val delete: ImageView = itemView.findViewById(R.id.iv_delete)

        override fun onBind(data: LBottleBean, position: Int, totalCount: Int) {
            tipTitle.text = data.tips.title
            line.text = data.line
            // The count is printed in front of a fixed suffix, so a viewsCount of 12 reads
            // "12人听过".
            views.text = "${data.viewsCount}人听过"
            time.text = data.throwTime
            // The listener is set again on every bind, so a recycled holder deletes the bean it
            // shows now and not one it showed earlier; preventRepeatClick is given a 300 ms window
            // on the tapped view.
            delete.setOnClickListener {
                StringUtils.preventRepeatClick(it, 300)
                onDelete(data)
            }
        }
    }
}
