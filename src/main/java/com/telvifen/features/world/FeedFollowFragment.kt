/*
 * Shows the followed feed in a RecyclerView backed by a list held in FeedApiStore, paging through
 * the store with a page counter and reloading on swipe, on an external refresh request or after a
 * publish result event. initParams builds the view, fetches page one only when the stored list is
 * empty, then subscribes to publish results; onDestroy removes that subscription and pauses the
 * player. Row actions from FeedItemVH come back through the delegate callback and go to the
 * comment subject, the voice player or the praise request. The scroll position is saved to the
 * store whenever scrolling stops and restored once, on the first layout.
 */
package com.telvifen.features.world

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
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
import com.telvifen.views.EmptyLoadingView
import com.telvifen.views.recycleview.OnLoadMoreListener
import com.message.presentation.model.response.FeedBean
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator

class FeedFollowFragment : BaseFragment() {


    private var adapter: ObservableAdapter<FeedBean>? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Kept in a field so the listener can pass itself to removeOnGlobalLayoutListener after its
     * first run.
     */
    var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private val publishStore = PublishStore.create()
    private val feedApiStore: FeedApiStore = FeedApiStore.create()
    private var playerManager = FeedPlayerManager.getInstance()

    override fun initParams() {
        initView()
        // A non-empty stored list is reused as it is, with no fetch, so the saved scroll position
        // can still be restored against it.
        if (StringUtils.isEmpty(feedApiStore.getFollowFeedObserveList())){
            loadFeedData(true)
        }
        publishStore.publishResultEvent.addObserver(refreshObserver)
    }

    private fun initView() {
        // activity!! throws if the fragment is not attached. The callback maps each FeedItemVH
        // type code to a store or player action and ignores any other code.
        adapter = ObservableAdapter(FeedDelegate(activity!!, feedApiStore.getFollowFeedObserveList()) { code: Int, bean: FeedBean ->

            when (code) {
                FeedItemVH.TYPE_COMMENT, FeedItemVH.TYPE_EMPTY_COMMENT -> {
                    feedApiStore.getCommentSubject().onNext(bean)
                }
                FeedItemVH.TYPE_VOICE -> {
                    context?.let { playerManager.playVoice(it, bean) }
                }
                FeedItemVH.TYPE_RELEASE_VOICE -> {
                    context?.let { playerManager.onDestroy() }
                }
                FeedItemVH.TYPE_PRAISE -> {
                    // A missing id is sent as an empty string, and likeNum is passed as the bean
                    // currently holds it.
                    feedApiStore.asyncFeedByPraise(bean.id ?: "", bean.likeNum)
                }
            }
        }, this)
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        centerView.findViewById<RecyclerView>(R.id.recycle_view)?.layoutManager = layoutManager

        centerView.findViewById<RecyclerView>(R.id.recycle_view)?.adapter = adapter
        centerView.findViewById<RecyclerView>(R.id.recycle_view).addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // State 0 is idle, so the position is recorded once the scroll settles,
                        // not on every frame.
                        if (newState == 0) {
                            layoutManager?.let { manager ->
                                val firstItemView = manager.getChildAt(0)
                                firstItemView?.let {
                                    feedApiStore.setFollowFeedLastPositionOffset(it.top)
                                    feedApiStore.setFollowFeedLastPosition(manager.getPosition(it))
                                }
                            }

                        }
                    }

                }
        )

        // Runs on the first layout pass, when rows exist to scroll to, then removes itself so
        // later layouts don't snap back to the saved position.
        globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                layoutManager?.scrollToPositionWithOffset(
                        feedApiStore.getFollowFeedLastPosition(),
                        feedApiStore.getFollowFeedLastPositionOffset()
                )
                centerView.findViewById<RecyclerView>(R.id.recycle_view).viewTreeObserver.removeOnGlobalLayoutListener(
                        globalLayoutListener
                )
            }

        }

        centerView.findViewById<RecyclerView>(R.id.recycle_view).viewTreeObserver.addOnGlobalLayoutListener(
                globalLayoutListener
        )

        centerView.findViewById<EmptyLoadingView>(R.id.empty_loadview).setDataSource(feedApiStore.getFollowFeedListSubject())

        centerView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            // Emits true on the follow-feed read subject before reloading from page one.
            feedApiStore.getFollowFeedIsReadSubject().onNext(true)
            loadFeedData(true)
        }

        // Every emission of the list subject stops the swipe spinner, including a spinner started
        // by refreshData.
        feedApiStore.getFollowFeedListSubject().observe(this, Observer {
            centerView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        })

        // Adds a load-more footer in trailing slot 0. It requests the next page through
        // loadFeedData(false) and watches the same list subject.
        this.adapter!!.insertTrailing(0,
                XLoadMoreDelegate(centerView.findViewById<RecyclerView>(R.id.recycle_view),
                        object : OnLoadMoreListener {
                            override fun onLoadMore() {
                                loadFeedData(false)
                            }
                        }, feedApiStore.getFollowFeedListSubject(), this)
        )


    }


    /**
     * page holds the next page to request. A reset sets it to 1, and it advances right after the
     * request is issued, without waiting for the result. For example, a reset requests page 1 and
     * leaves page at 2, so the next load-more requests page 2.
     */
    private fun loadFeedData(isReset: Boolean) {
        if (isReset) {
            page = 1
        }
        feedApiStore.loadFollowConcernList(page) { isShow, count ->
            centerView.findViewById<TextView>(R.id.tv_update_tip).visibility = if (isShow && count > 0) View.VISIBLE else View.GONE
            if (isShow && count > 0) {
                // After 4000 ms the tip fades out and is set to GONE when the animation ends.
                centerView.findViewById<TextView>(R.id.tv_update_tip).postDelayed({
                    ViewAnimator.fadeOut(
                            centerView.findViewById<TextView>(R.id.tv_update_tip),
                            object : ViewAnimator.AnimationEndListener {
                                override fun animEnd() {
                                    centerView.findViewById<TextView>(R.id.tv_update_tip).visibility =
                                            View.GONE
                                }

                            })
                }, 4000)
                centerView.findViewById<TextView>(R.id.tv_update_tip).text = "更新了" + count + "条动态"
            }

        }
        page += 1
    }

    private var page = 1

    /**
     * With isRefreshing set, shows the spinner and jumps to the top before reloading page one; the
     * list observer clears the spinner later.
     */
    fun refreshData(isRefreshing: Boolean) {
        if (isRefreshing) {
            centerView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
            centerView.findViewById<RecyclerView>(R.id.recycle_view).scrollToPosition(0)
        }
        loadFeedData(true)
    }

    override fun getLayoutId() = R.layout.fragment_feed

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Held in a property so that onDestroy removes the same lambda instance that was added. A
     * publish result scrolls to the top and reloads page one.
     */
    private var refreshObserver = { _: FeedBean ->
        layoutManager?.scrollToPositionWithOffset(0, 0)
        loadFeedData(true)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pauses the player, then drops the publish subscription added in initParams.
        playerManager.onPause()
        publishStore.publishResultEvent.removeObserver(refreshObserver)
    }
}
