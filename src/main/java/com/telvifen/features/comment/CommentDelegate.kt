package com.telvifen.features.comment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.LCommentBean
import com.message.presentation.util.DateUtil
import com.message.presentation.util.FrescoImageBuilder

/**
 * The comments of one moment. uid is the moment's author: their comments carry the author mark.
 * A reply names the user it answers. Taps and long presses are the adapter's.
 */
class CommentDelegate(
        private val context: Context,
        private var uid: String,
        dataList: ObservableList<LCommentBean>
) : ListDelegate<LCommentBean>(dataList) {

    fun setUid(uid: String) {
        this.uid = uid
    }

    override fun getLayoutRes(position: Int): Int = R.layout.item_comment

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LCommentBean> {
        return CommentVH(parent, layoutRes)
    }

    override fun onDestroy() {
    }

    private inner class CommentVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<LCommentBean>(parent, layoutRes) {

        override fun onBind(data: LCommentBean, position: Int, itemsCount: Int) {
            bindComment(itemView, data)
            itemView.findViewById<TextView>(R.id.tv_author).visibility =
                    if (uid.isNotEmpty() && data.author?.uid == uid) View.VISIBLE else View.GONE
        }
    }
}

/**
 * Fills a comment row: the writer, the text (prefixed with the user it answers) and its time.
 */
internal fun bindComment(itemView: View, data: LCommentBean) {
    FrescoImageBuilder.create().setView(itemView.findViewById<SimpleDraweeView>(R.id.head_photo))
            .setUri(data.author?.portrait).bind()
    itemView.findViewById<TextView>(R.id.user_name).text = data.author?.userName ?: ""
    val target = data.target?.userName
    itemView.findViewById<TextView>(R.id.tv_content).text =
            if (target.isNullOrEmpty()) data.content ?: "" else "回复$target：${data.content ?: ""}"
    itemView.findViewById<TextView>(R.id.tv_publish_time).text = DateUtil.getRelativeTime(itemView.context, data.createTime)
}
