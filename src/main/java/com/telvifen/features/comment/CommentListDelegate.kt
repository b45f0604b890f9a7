/*
 * Binds each comment row through bindComment, then hides the author line and makes the row open
 * the comment screen for the post the comment belongs to. The delegate only picks the layout and
 * creates one ReplyVH per row, and all of the row's work happens in onBind.
 */
package com.telvifen.features.comment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.LCommentBean
import com.message.presentation.util.StringUtils

/**
 * The comments others left on the user's moments and comments. A tap opens the moment.
 */
class CommentListDelegate(
        private val context: Context,
        dataList: ObservableList<LCommentBean>
) : ListDelegate<LCommentBean>(dataList) {

    override fun getLayoutRes(position: Int): Int = R.layout.item_comment

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LCommentBean> {
        return ReplyVH(parent, layoutRes)
    }

    override fun onDestroy() {
    }

    private inner class ReplyVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<LCommentBean>(parent, layoutRes) {

        override fun onBind(data: LCommentBean, position: Int, itemsCount: Int) {
            bindComment(itemView, data)
            // The author line is hidden after bindComment has run, so nothing that call wrote
            // there ever shows.
            itemView.findViewById<TextView>(R.id.tv_author).visibility = View.GONE
            itemView.setOnClickListener {
                StringUtils.preventFastClick(it, 300)
                // A comment without a postId opens nothing when tapped.
                data.postId?.let { postId -> CommentActivity.go(it.context, postId) }
            }
        }
    }
}
