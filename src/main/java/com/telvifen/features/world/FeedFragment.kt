/*
 * Shows a paged feed in a RecyclerView backed by feedApiStore, with a hashtag header placed before
 * the items and a load-more footer after them. initParams builds the views, requests page one only
 * when the store's list is empty, and reuses stored hashtag data before fetching it. Each emission
 * of feedListSubject stops the pull-to-refresh spinner. The scroll position is saved into the
 * store whenever scrolling stops and reapplied on the first global layout. A publish result
 * scrolls to the top and reloads, until onDestroy removes that subscription.
 */
package com.telvifen.features.world

import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.loadmore.XLoadMoreDelegate
import com.telvifen.general.BaseFragment
import com.telvifen.model.apimodels.FeedApiStore
import com.telvifen.model.apimodels.PublishStore
import com.telvifen.views.recycleview.OnLoadMoreListener
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.FeedBean
import com.message.presentation.model.response.LHashTagResult
import com.message.presentation.util.StringUtils
import kotlinx.android.synthetic.main.fragment_feed.view.*

class FeedFragment : BaseFragment() {

    private var adapter: ObservableAdapter<FeedBean>? = null

    private var layoutManager: LinearLayoutManager? = null


    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private val publishStore = PublishStore.create()

    private val feedApiStore = FeedApiStore.create()

    private var playerManager = FeedPlayerManager.getInstance()

    // Next page to request; loadFeedData increments it after every request.
    private var page = 1

    // Kept in a field so the same function instance can be passed to unsubscribe in onDestroy.
    private var refreshObserver: (FeedBean) -> Unit = {
        layoutManager?.scrollToPositionWithOffset(0, 0)
        loadFeedData(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_feed
    }

    fun setGlobalLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener?) {
        this.globalLayoutListener = listener
    }

    fun getGlobalLayoutListener(): ViewTreeObserver.OnGlobalLayoutListener? {
        return globalLayoutListener
    }


    override fun initParams() {
        ApiManager.getInstance().logEvent("clickWorld")
        initView()
        // Items already in the store are shown without a new request.
        if (StringUtils.isEmpty(feedApiStore.feedObserveList)) {
            loadFeedData(true)
        }
        if (feedApiStore.hashTagData != null) {
            setHeader(feedApiStore.hashTagData!!)
        } else {
            loadHashTag()
        }
        // Subscribed after initView, so the observer's scroll finds layoutManager set.
        publishStore.publishResultEvent.subscribe(refreshObserver)
    }


    private fun initView() {
        // Routes item events by type: both comment types push the item to commentSubject, and
        // praise sends the id (empty string when null) with likeNum.
        adapter = ObservableAdapter<FeedBean>(FeedDelegate(hostActivity!!, feedApiStore.feedObserveList) { type, item ->
            when (type) {
                FeedItemVH.TYPE_COMMENT, FeedItemVH.TYPE_EMPTY_COMMENT -> feedApiStore.commentSubject.onNext(item)
                FeedItemVH.TYPE_VOICE -> context?.let { playerManager.playVoice(it, item) }
                FeedItemVH.TYPE_RELEASE_VOICE -> playerManager.onDestroy()
                FeedItemVH.TYPE_PRAISE -> feedApiStore.asyncFeedByPraise(item.id ?: "", item.likeNum)
            }
        }, this)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        centerView.recycle_view?.layoutManager = layoutManager
        centerView.recycle_view?.adapter = adapter
        centerView.recycle_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Saved only when scrolling settles: if the first attached child is at position 5
                // and sits 40px above the top, the store gets position 5 and offset -40.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    layoutManager?.getChildAt(0)?.let {
                        feedApiStore.feedLastPositionOffset = it.top
                        feedApiStore.feedLastPosition = layoutManager?.getPosition(it) ?: 0

                    }
                }
            }
        })


        // Restores the saved position once the list has been laid out.
        globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //滑动到原始位置
                layoutManager?.scrollToPositionWithOffset(feedApiStore.feedLastPosition, feedApiStore.feedLastPositionOffset)
                // The getter returns the same listener object that was added, so this removal
                // makes the restore run only on the first layout.
                centerView.recycle_view.viewTreeObserver.removeOnGlobalLayoutListener(getGlobalLayoutListener())
            }

        }

        centerView.recycle_view.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        centerView.empty_loadview.setDataSource(feedApiStore.feedListSubject)
        centerView.swipe_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadFeedData(true)
            }
        })
        feedApiStore.feedListSubject.observe(this, Observer {
            centerView.swipe_refresh_layout.isRefreshing = false
        })
        // The footer continues from the current page, without resetting it.
        adapter!!.insertTrailing(0, XLoadMoreDelegate(centerView.recycle_view, object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadFeedData(false)
            }
        }, feedApiStore.feedListSubject, this))
    }

    private fun loadHashTag() {
        feedApiStore.loadHashTag { isSucc, result ->
            if (isSucc && result != null) {
                feedApiStore.hashTagData = result
                setHeader(result)
            }
        }
    }

    private fun setHeader(result: LHashTagResult) {
        // Adding the header above the items changes their layout, so the saved position is applied
        // again.
        adapter?.insertLeading(0, FeedHeaderDelegate(hostActivity!!, result))
        layoutManager?.scrollToPositionWithOffset(feedApiStore.feedLastPosition, feedApiStore.feedLastPositionOffset)
    }

    /**
     * @param isReset true 重置页码
     */
    private fun loadFeedData(isReset: Boolean) {
        // With isReset true, page becomes 1 and stays 2 after the request; the next load-more then
        // asks for page 2.
        if (isReset) {
            page = 1
        }
        feedApiStore.loadFeedList(page)
        page++
    }

    /**
     * @param isRefreshing true 下拉刷新
     */
    fun refreshData(isRefreshing: Boolean) {
        if (isRefreshing) {
            centerView.swipe_refresh_layout.isRefreshing = true
            // Shows the spinner and scrolls back to the first item while page one reloads.
            centerView.recycle_view.smoothScrollToPosition(0)
        }
        loadFeedData(true)
    }

    override fun onPause() {
        super.onPause()
        // Releases voice playback as soon as the fragment leaves the foreground.
        playerManager.releaseVoice()
    }

    override fun onDestroy() {
        super.onDestroy()
        playerManager.onPause()
        // Without this the publish event would keep a reference to this fragment after it is
        // destroyed.
        publishStore.publishResultEvent.unsubscribe(refreshObserver)
    }

    override fun onBackPressed(): Boolean = false
}
