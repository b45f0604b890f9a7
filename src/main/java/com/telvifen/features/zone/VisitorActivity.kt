/*
 * Shows a paged list of recent visitors with pull-to-refresh and load-more. startInit records an
 * entry event, starts the first fetch, then wires up the RecyclerView, the refresh listener and
 * the end-of-scroll listener. Every fetch goes through loadVisitorData, which stores the latest
 * response in dataResult and updates the adapter, the title and the empty/loading view. Paging is
 * keyed by the time and offsetId of the last item of the most recent page, so dataResult holds
 * only that page, not the whole list.
 */
package com.telvifen.features.zone

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telvifen.R
import com.telvifen.views.EmptyLoadingView
import com.telvifen.views.SpacingItemDecoration
import com.telvifen.views.XTitleBar
import com.telvifen.widget.scroll.EndlessScrollListener
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.response.GuestBean
import com.message.presentation.model.response.LGeustResult
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.view.toast.ToastUtils

/**
 * 最近访客
 */
class VisitorActivity : BaseActivity() {
    private lateinit var visitorAdapter: LGuestRecycleAdapter
    /**
     * Replaced by each successful response, so it always describes the newest page; load-more
     * reads its cursor from here.
     */
    private lateinit var dataResult: LGeustResult

    override fun startInit() {
        StatusBarUtils.setTransparent(this)

        ApiManager.statistics().trackEvent("enterVisitorList")

        setTvStatusBarHeight(findViewById<View>(R.id.tv_status_bar) as TextView)

        // The first request sends an empty cursor; its success and error handlers use
        // visitorAdapter, which is assigned a few lines below.
        loadVisitorData("", "", false)

        //初始化recyclerview
        visitorAdapter = LGuestRecycleAdapter(this@VisitorActivity)
        findViewById<RecyclerView>(R.id.recycle_view)?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val spacingItemDecoration = SpacingItemDecoration(DensityUtils.dp2px(10f), true, true)
        spacingItemDecoration.setOrientation(LinearLayout.VERTICAL)
        findViewById<RecyclerView>(R.id.recycle_view)?.addItemDecoration(spacingItemDecoration)
        findViewById<RecyclerView>(R.id.recycle_view).adapter = visitorAdapter
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            // Refresh repeats the first-page request but passes isReset true through to setData.
            loadVisitorData("", "", true)
        }

        findViewById<RecyclerView>(R.id.recycle_view).addOnScrollListener(object :
            EndlessScrollListener() {
            override fun onReachedEnd() {
                visitorAdapter.setState(LGuestRecycleAdapter.STATE_LOADING)
                // An empty latest page ends paging by putting the adapter back to idle without a
                // request.
                val listsize = dataResult.list
                if (listsize != null && listsize.isNotEmpty()) {
                    // The cursor comes from the last element of the latest page, e.g. a page
                    // ending with time T and offsetId O requests ("T", "O").
                    val bean: GuestBean? = dataResult.list?.get(dataResult.list?.lastIndex ?: 0)
                    loadVisitorData(bean?.time.toString(), bean?.offsetId.toString(), false)
                } else {
                    visitorAdapter.setState(LGuestRecycleAdapter.STATE_IDLE)
                }
            }
        })
    }

    /**
     * time and offsetId form the paging cursor as strings; isReset is only forwarded to the
     * adapter's setData.
     */
    private fun loadVisitorData(time: String, offsetId: String, isReset: Boolean) {
        LCoroutine.from {
            ApiManager.api().service().guestList(time, offsetId).await()
        }
            .succ { json ->
                visitorAdapter.setState(LGuestRecycleAdapter.STATE_IDLE)

                // Without resultContent a toast is shown and the refresh ends, and dataResult and the
                // adapter keep their previous contents.
                val data = json.resultContent ?: run {
                    ToastUtils.makeText("获取资源失败", 2).show()
                    findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                    if (visitorAdapter.items.isEmpty()) {
                        findViewById<EmptyLoadingView>(R.id.empty_loading_view)
                            .setViewState(4)
                    }
                    return@succ
                }

                // The refresh spinner is stopped on every completed response, whether it came from
                // refresh, the first load or load-more.
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                findViewById<XTitleBar>(R.id.title_bar).apply {
                    // The title shows the total reported by the server through the
                    // recent_visitor_num format string, not the number of loaded items.
                    setTitle(getString(R.string.recent_visitor_num, data.total))
                }

                this.dataResult = data
                val listsize = this.dataResult?.list
                // An empty page sets the adapter's empty state before the data is passed in.
                if (listsize != null && listsize.isEmpty()) {
                    visitorAdapter.setState(LGuestRecycleAdapter.STATE_EMPTY)
                }

                visitorAdapter.setData(this.dataResult.list!!, isReset)
                // The view state is chosen from all adapter items, not this page, so an empty
                // later page still gives state 1 when earlier items exist.
                findViewById<EmptyLoadingView>(R.id.empty_loading_view).apply {
                    if (visitorAdapter.items.isEmpty()) {
                        setViewState(2)
                    } else {
                        setViewState(1)
                    }
                }
            }
            .error { _, _ ->
                visitorAdapter.setState(LGuestRecycleAdapter.STATE_IDLE)
                // On failure dataResult and the adapter keep their contents; state 4 is shown only
                // when nothing has been loaded yet.
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                if (visitorAdapter.items.isEmpty()) {
                    findViewById<EmptyLoadingView>(R.id.empty_loading_view)
                        .setViewState(4)
                }
            }
            .execute()
    }

    override fun getLayoutId(): Int = R.layout.activity_visitor
}
