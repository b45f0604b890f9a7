/*
 * Shows a paged list of reply comments backed by FeedApiStore. startInit sets up the status bar,
 * then initView binds the adapter to the store's replyCommentObserveList and adds a load-more
 * footer, and loadData(true) asks for page 1. Later pages come from the footer's onLoadMore. The
 * page counter is shared by the first load and every load-more call.
 */
package com.telvifen.features.comment

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.loadmore.XLoadMoreDelegate
import com.telvifen.model.apimodels.FeedApiStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.views.recycleview.OnLoadMoreListener
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.response.LCommentBean
import com.message.presentation.util.StatusBarUtils

import kotlinx.android.synthetic.main.activity_reply_comment.*

class CommentListActivity : BaseActivity() {
    private val feedApiStore = FeedApiStore.create()
    // Number of the next page to request. loadData sends it and then advances it.
    private var page = 1
    private var adapter: ObservableAdapter<LCommentBean>? = null
    companion object {
        fun go(context: Context) {
            ActivityNavigator.launchIntent(
                context, Intent(context, CommentListActivity::class.java)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reply_comment
    }

    override fun startInit() {
        StatusBarUtils.setTransparent(this)
        setTvStatusBarHeight(tv_status_bar)
        initView()
        loadData(true)
    }

    private fun initView() {
        // Emptying the store's list before the adapter binds to it drops entries left from an
        // earlier load.
        feedApiStore.replyCommentObserveList.clear()
        adapter = ObservableAdapter(
            CommentListDelegate(
                this,
                feedApiStore.replyCommentObserveList
            ), this
        )
        recycle_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycle_view.adapter = adapter
        // The empty/loading view and the load-more footer both follow replyCommentListSubject, so
        // each reflects the state of the same request.
        empty_loadview.setDataSource(feedApiStore.replyCommentListSubject)
        // Placed after the comment rows, the footer calls loadData(false) when the list scrolls to
        // its end.
        adapter!!.insertTrailing(
            0,
            XLoadMoreDelegate(
                recycle_view,
                object : OnLoadMoreListener {
                    override fun onLoadMore() {
                        loadData(false)
                    }
                    }, feedApiStore.replyCommentListSubject, this
            )
        )
    }

    private fun loadData(isReset: Boolean) {
        // Trace: loadData(true) sends page 1 and leaves page at 2; the next onLoadMore sends 2 and
        // leaves 3.
        if (isReset) {
            page = 1
        }
        feedApiStore.loadReplyCommentList(page)
        page++
    }


}
