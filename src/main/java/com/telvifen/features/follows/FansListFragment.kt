/*
 * Shows the fans list in a swipe-refreshable RecyclerView backed by a FollowsApiStore this
 * fragment creates for itself. initParams builds the views, then wires listeners, then requests
 * data. The store's fansList feeds both the row delegate and the click handler, and fansSubject
 * drives the empty/loading view and ends the refresh spinner.
 */
package com.telvifen.features.follows

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.features.userhome.OtherUserHouseActivity
import com.telvifen.general.BaseFragment
import com.telvifen.model.apimodels.FollowsApiStore
import com.telvifen.views.SpacingItemDecoration
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.FollowBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import kotlinx.android.synthetic.main.zone_follows_list.view.*

class FansListFragment : BaseFragment() {

    private var followAdapter: ObservableAdapter<FollowBean>? = null
    private val followsApi: FollowsApiStore = FollowsApiStore.create()

    // list type 2 loads the fans list
    private fun loadFollowsData() {
        followsApi.getFollowData(2)
    }

    override fun initParams() {
        // initView must run first, because bindAction reaches the adapter through followAdapter?.
        // and would silently skip the click listener while it is still null.
        initView()
        bindAction()
        // The request is sent after the fansSubject observer exists, so the first result can stop
        // the spinner.
        loadFollowsData()
    }

    fun initView() {

        // hostActivity()!! throws if no host is attached yet. The follow callback ignores its
        // first argument and passes an empty completion lambda, so nothing here reacts to the
        // request's result.
        val fansFollowDelegate =
            FansDelegate(context = hostActivity()!!, dataList = followsApi.fansList, followCallback = { _, followBean, follow ->
                followsApi.requestFollowSide(followBean.uid, follow, "homepage", {})
            })

        followAdapter = ObservableAdapter(fansFollowDelegate, this)
        centerView.follows_recycle_view?.setLayoutManager(
            LinearLayoutManager(
                activity!!, RecyclerView.VERTICAL, false
            )
        )
        val itemDecoration = SpacingItemDecoration(DensityUtils.dp2px(10.0f), true, true)
        itemDecoration.setOrientation(1)
        centerView.follows_recycle_view?.addItemDecoration(itemDecoration)
        centerView.follows_recycle_view?.setAdapter(followAdapter)
        centerView.follow_empty_loadview.setDataSource(followsApi.fansSubject)
        centerView.swipe_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull sends the same type-2 request again, and the spinner stays until
                // fansSubject next emits.
                loadFollowsData()
            }

        })
    }

    private fun bindAction() {
        followAdapter?.setOnItemClickListener(object : ObservableAdapter.OnItemClickListener() {
            override fun onItemClick(view: View?, viewHolder: RecyclerView.ViewHolder?, position: Int) {
                super.onItemClick(view, viewHolder, position)
                StringUtils.animateClick(view, 300)
                // position indexes fansList, the same list given to the delegate as dataList, so
                // the tapped row and its bean refer to one entry.
                var followBean = followsApi.fansList.get(position)
                LogManager.info("follow", followBean.toString())
                context?.let {
                    OtherUserHouseActivity.open(it, followBean.uid)
                }
            }
        })
        followsApi.fansSubject.observe(this, Observer {
            // Runs on every emission whatever its value, so any update ends the refresh spinner.
            centerView.swipe_refresh_layout.isRefreshing = false
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.zone_follows_list
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Logged each time the hint turns true, so every return to this page logs the event
            // again.
            ApiManager.analytics().logEvent("enterFansList")
        }
    }
}
