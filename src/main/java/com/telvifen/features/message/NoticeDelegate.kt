/*
 * Binds notice rows from an observable list of NoticeBean. Every position gets the same layout.
 * Each bind looks up the title and the unread marker in the reused row view and sets both.
 */
package com.telvifen.features.message

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.NoticeBean

/**
 * A row per notice: its title, with a dot while it is unread (isRead 0).
 */
open class NoticeDelegate(context: Context, dataList: ObservableList<NoticeBean>) : ListDelegate<NoticeBean>(dataList) {

    /**
     * The position is ignored, so every row uses item_notice. SysNoticeDelegate inherits this
     * unchanged.
     */
    override fun getLayoutRes(position: Int): Int = R.layout.item_notice

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<NoticeBean> = NoticeVH(parent, layoutRes)

    override fun onDestroy() {
    }

    private class NoticeVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<NoticeBean>(parent, layoutRes) {
        override fun onBind(item: NoticeBean, position: Int, itemsCount: Int) {
            itemView.findViewById<TextView>(R.id.tv_notice_title).text = item.title
            // Any isRead other than 0 hides the dot, and GONE frees its space. Both branches are
            // set because a reused holder may still show the dot from its previous row.
            itemView.findViewById<View>(R.id.iv_unread).visibility = if (item.isRead == 0) View.VISIBLE else View.GONE
        }
    }
}
