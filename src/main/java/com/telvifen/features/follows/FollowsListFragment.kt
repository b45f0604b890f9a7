/*
 * Shows the list of followed users in a swipe-refreshable RecyclerView fed by its own
 * FollowsApiStore. initParams creates the adapter and views, attaches the click and data
 * observers, then requests list type 1. followsList backs both the row delegate and tap lookups,
 * while followerSubject feeds the empty/loading view and clears the refresh spinner. A tap opens
 * the chosen user's home screen.
 */
package com.telvifen.features.follows

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.features.userhome.OtherUserHouseActivity
import com.telvifen.general.BaseFragment
import com.telvifen.model.apimodels.FollowsApiStore
import com.telvifen.views.LLinearLayoutManager
import com.telvifen.views.SpacingItemDecoration
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.FollowBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import kotlinx.android.synthetic.main.zone_follows_list.view.*

class FollowsListFragment : BaseFragment() {

    private var followAdapter: ObservableAdapter<FollowBean>? = null
    private val followsApi: FollowsApiStore = FollowsApiStore.create()

    // list type 1 loads the follows list
    private fun loadFollowsData() {
        followsApi.getFollowData(1)
    }

    override fun initParams() {
        // bindAction uses followAdapter?., so calling it before initView would leave rows without
        // a click listener and raise no error.
        initView()
        bindAction()
        // Loading comes last so that the followerSubject observer is already registered when data
        // arrives.
        loadFollowsData()
    }

    fun initView() {

        // hostActivity()!! throws when the fragment is detached. The follow toggle sends the
        // bean's uid with "homepage" and an empty completion lambda, so the list is not refreshed
        // here afterwards.
        val followsFollowDelegate =
            FollowDelegate(context = hostActivity()!!, dataList = followsApi.followsList, followCallback = { _, bean, follow ->
                followsApi.requestFollowSide(bean.uid, follow, "homepage", {})
            })

        followAdapter = ObservableAdapter(followsFollowDelegate, this)
        centerView.follows_recycle_view?.setLayoutManager(
            LLinearLayoutManager(
                activity!!, RecyclerView.VERTICAL, false
            )
        )
        val itemDecoration = SpacingItemDecoration(DensityUtils.dp2px(10.0f), true, true)
        itemDecoration.setOrientation(1)
        centerView.follows_recycle_view?.addItemDecoration(itemDecoration)
        centerView.follows_recycle_view?.setAdapter(followAdapter)
        centerView.follow_empty_loadview.setDataSource(followsApi.followerSubject)
        centerView.swipe_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Refreshing repeats the type-1 request, and the spinner is hidden only when
                // followerSubject emits.
                loadFollowsData()
            }

        })
    }

    private fun bindAction() {
        followAdapter?.setOnItemClickListener(object : ObservableAdapter.OnItemClickListener() {
            override fun onItemClick(view: View?, viewHolder: RecyclerView.ViewHolder?, position: Int) {
                super.onItemClick(view, viewHolder, position)
                StringUtils.animateClick(view, 300)
                // Looks up the tapped position in followsList, the list the delegate also renders,
                // so the indexes match.
                var followBean = followsApi.followsList.get(position)
                LogManager.info("follow", followBean.toString())
                // No screen opens if hostActivity() returns null.
                hostActivity()?.let {
                    OtherUserHouseActivity.open(it, followBean.uid)
                }

            }
        })
        followsApi.followerSubject.observe(this, Observer {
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
            // Fires on each change to visible, so the event repeats whenever the user comes back
            // to this page.
            ApiManager.analytics().logEvent("enterFollowList")
        }
    }
}
