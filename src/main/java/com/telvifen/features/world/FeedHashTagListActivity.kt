/*
 * Loads the hashtag list from the feed API into an observable list that a RecyclerView shows, with
 * a swipe-to-refresh control and an empty/loading view both driven by one loading-state subject.
 * Each load emits a loading state first, then success, empty or failure. Every emission, the
 * loading one included, clears the refresh spinner. A PublishStore publish-result event scrolls
 * the list back and reloads it; that subscription is made in startInit and removed in onDestroy.
 */
package com.telvifen.features.world

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.data.LoadingData
import com.telvifen.arch.data.ObservableArrayList
import com.telvifen.model.apimodels.FeedApiStore
import com.telvifen.model.apimodels.PublishStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.views.EmptyLoadingView
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.FeedBean
import com.message.presentation.model.response.LHashTagBean
import com.message.presentation.util.StringUtils

/**
 * Shows the list of hashtags; tapping one opens [FeedHashTagDetailActivity].
 */
class FeedHashTagListActivity : BaseActivity() {
  private val publishStore = PublishStore.create()
  private val feedApiStore = FeedApiStore.create()
  var hashTagSubject: PublishSubject<LoadingData> = PublishSubject()
  private var layoutManager: LinearLayoutManager? = null
  /**
   * Kept in a field so the same lambda instance can be unsubscribed in onDestroy. It resets the
   * scroll to the first item only when a layout manager is held, then reloads.
   */
  private val refreshObserver = { _: FeedBean ->
    if (null != layoutManager) {
      layoutManager!!.scrollToPositionWithOffset(0, 0)
    }
    loadHashTagData()
  }

  var hashTagList: ObservableArrayList<LHashTagBean> =
    ObservableArrayList<LHashTagBean>()
  private var adapter: ObservableAdapter<LHashTagBean>? = null

  override fun startInit() {
    setTvStatusBarHeight(findViewById<TextView>(R.id.tv_status_bar))
    loadHashTagData()
    val emptyLoadingView: EmptyLoadingView = findViewById(R.id.hashtag_empty_loadview)
    emptyLoadingView.setDataSource(hashTagSubject)
    adapter = ObservableAdapter<LHashTagBean>(FeedHashTagListDelegate(this, hashTagList), this)
    adapter?.setOnItemClickListener(object : ObservableAdapter.OnItemClickListener() {
      override fun onItemClick(view: View?, viewHolder: RecyclerView.ViewHolder?, positon: Int) {
        // The click position indexes hashTagList directly, so the adapter's item order must match
        // that list.
        FeedHashTagDetailActivity.go(this@FeedHashTagListActivity, hashTagList.get(positon).id)
      }
    })
    val recyclerView: RecyclerView? = findViewById(R.id.hashtag_recycle_view)
    if (recyclerView != null) {
      recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }
    findViewById<RecyclerView>(R.id.hashtag_recycle_view)
      .adapter = adapter

    val mSwipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
    mSwipeRefreshLayout.setOnRefreshListener { loadHashTagData() }
    // The state value is ignored; any emission stops the spinner.
    hashTagSubject.observe(this, Observer { resource ->
      mSwipeRefreshLayout.isRefreshing = false
    })

    publishStore.publishResultEvent
      .subscribe(refreshObserver)
  }

  private fun loadHashTagData() {
    // The loading state goes out before the request so the empty view shows progress at once.
    hashTagSubject.onNext(LoadingData.loadState(1))
    feedApiStore.loadHashTag { succ, data ->
      if (succ) {
        // An empty result skips reset, so hashTagList keeps the items from the previous load.
        if (StringUtils.isEmpty(data?.list)) {
          hashTagSubject.onNext(LoadingData.emptyOrNoMoreData(1))
        } else {
          // Replaces the contents of the list the delegate was built over, before success is
          // announced.
          hashTagList.reset(data?.list)
          hashTagSubject.onNext(LoadingData.successData(1))
        }
      } else {
        // On failure hashTagList is likewise left as it was.
        hashTagSubject.onNext(LoadingData.failData(null, 1))
      }
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_feed_hashtag_list
  }

  override fun onDestroy() {
    super.onDestroy()

    publishStore.publishResultEvent
      .unsubscribe(refreshObserver)
  }

  companion object {
    fun go(context: Context) {
      // Logs the enterHashtagList event before launching the screen.
      ApiManager.UserSession.getInstance()
        .logEvent("enterHashtagList")
      val i = Intent(context, FeedHashTagListActivity::class.java)
      ActivityNavigator.launchIntent(context, i);
    }
  }
}
