/*
 * Shows a paged list of recharge records that pull-to-refresh, the loading view's reload and the
 * list's load-more footer all fill through loadData. The records go into goodsApi's
 * rechargeHistoryList, which the list delegate reads. Each load result is published on
 * rechargeHistorySubject, which the footer, the loading view and the activity's own observer all
 * watch. currentPage is the only paging state: a reset sets it to 1 and each request moves it on
 * by one.
 */
package com.telvifen.features.gold

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.data.Resource
import com.telvifen.arch.loadmore.XLoadMoreDelegate
import com.telvifen.model.apimodels.GoodsStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.views.EmptyLoadingView
import com.telvifen.views.recycleview.OnLoadMoreListener
import com.message.presentation.base.BaseActivity
import com.message.presentation.util.StatusBarUtils
import kotlinx.android.synthetic.main.activity_recharge_history.*

class RechargeHistoryActivity : BaseActivity() {

    /**
     * 充装记录
     * */
    var goodsApi: GoodsStore = GoodsStore.create()

    companion object {

        fun go(context: Context) {
            ActivityNavigator.launch(context, RechargeHistoryActivity::class.java)
        }

    }

    override fun getCurrentFocus(): View? {
        return super.getCurrentFocus()
    }

    @SuppressLint("WrongConstant")
    override fun startInit() {
        StatusBarUtils.initStatusBar(this)
        setTvStatusBarHeight(findViewById(R.id.tv_status_bar) as TextView)
        // The list is emptied before the delegate and adapter are built over it, so the screen
        // starts with no rows.
        goodsApi.rechargeHistoryList.clear()
        val dataSource = RechargeHistoryDelegate(this, goodsApi.rechargeHistoryList)
        val adapter = ObservableAdapter(dataSource, this)
        recycle_view.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        // The load-more footer sits after the records and asks for the next page without a reset,
        // reading load state from the same subject.
        adapter.insertTrailing(
            0,
            XLoadMoreDelegate(recycle_view,
                object : OnLoadMoreListener {
                    override fun onLoadMore() {
                        loadData(false)
                    }

                },
                goodsApi.rechargeHistorySubject, this)
        )
        recycle_view.adapter = adapter
        loading_layout.setDataSource(goodsApi.rechargeHistorySubject)
        loading_layout.setOnReloadDataListener(object : EmptyLoadingView.OnReloadDataListener {
            override fun onReload() {
                loadData(true)
            }

        })
        swipe_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadData(true)
            }
        })
        // Every emission, success or failure, stops the pull-to-refresh spinner. A failed page is
        // asked for again by the next load.
        goodsApi.rechargeHistorySubject.observe(this) {
            if (it.state == Resource.STATE_ERROR) currentPage = it.source
            stopRefreshing(it)
        }
        loading_layout.setEmptyImageRes(R.drawable.ic_empty_file)
        // The first load runs only after every listener and observer is attached.
        loadData(true)
    }

    /// 停止刷新
    private fun stopRefreshing(result: Resource) {
        swipe_refresh_layout.setRefreshing(false)
    }

    // Number of the next page to request; starts at 1.
    private var currentPage = 1

    fun loadData(isReset: Boolean) {
        if (isReset) {
            currentPage = 1
        }
        // Post-increment sends the current page, then advances it: a reset requests page 1 and
        // leaves currentPage at 2, so the next load-more asks for page 2.
        goodsApi.loadRechargeHistory(currentPage++)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_recharge_history
    }

}
