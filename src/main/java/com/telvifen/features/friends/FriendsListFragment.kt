/*
 * Shows the friend list from FollowsApiStore, with follow toggling on each row, pull-to-refresh,
 * and navigation to a friend's home. initParams logs an entry event and builds the adapter before
 * bindAction attaches the click listener, then requests the data. The adapter and the empty view
 * read friendsList and friendsSubject straight from the store. Every Resource emitted on
 * friendsSubject ends the refresh spinner, whatever its outcome.
 */
package com.telvifen.features.friends

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.data.Resource
import com.telvifen.features.follows.FriendsDelegate
import com.telvifen.features.userhome.OtherUserHouseActivity
import com.telvifen.general.BaseFragment
import com.telvifen.model.apimodels.FollowsApiStore
import com.telvifen.views.SpacingItemDecoration
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.FollowBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import kotlinx.android.synthetic.main.zone_friends_list.view.*

class FriendsListFragment : BaseFragment() {
    private var adapter: ObservableAdapter<FollowBean>? = null
    private val friendsApi = FollowsApiStore.create()

    override fun initParams() {
        ApiManager.UserSession.eventTracker().onEvent("enterFriendList")
        initView()
        bindAction()
        loadFriendsData()
    }

    override fun getLayoutId(): Int {
        return R.layout.zone_friends_list
    }

    fun initView() {
        // A follow change on a row goes straight to requestFollowSide with the bean's uid, the
        // followed flag the delegate passes, and the "homepage" source; the completion callback
        // does nothing.
        adapter = ObservableAdapter(
            FriendsDelegate(
                hostActivity!!,
                friendsApi.friendsList,
                { _, bean, followed ->
                    friendsApi.requestFollowSide(bean.uid, followed, "homepage") {}
                }),
            this)
        centerView.friends_recycle_view?.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        // The row spacing is 10 dp, converted to pixels for the decoration.
        val space = DensityUtils.dp2px(10f)
        val decoration = SpacingItemDecoration(space, true, true)
        decoration.setOrientation(RecyclerView.VERTICAL)
        centerView.friends_recycle_view?.addItemDecoration(decoration)
        centerView.friends_recycle_view?.adapter = adapter
        centerView.friends_empty_loadview.setDataSource(friendsApi.friendsSubject)
        // Pull-to-refresh runs the same full load again; this list has no paging.
        centerView.swipe_refresh_layout.setOnRefreshListener { loadFriendsData() }
    }

    private fun bindAction() {
        adapter?.setOnItemClickListener(object : ObservableAdapter.OnItemClickListener() {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                super.onItemClick(view, holder, position)
                StringUtils.clickAnim(view, 300)
                // Skips clicks on positions the current list no longer holds.
                if (friendsApi.friendsList.size > position) {
                    val bean = friendsApi.friendsList[position]
                    context?.let {
                        OtherUserHouseActivity.navigator.open(it, bean.uid)
                    }
                }
            }
        })
        // This fragment is the lifecycle owner, so the observer is removed along with it.
        friendsApi.friendsSubject.observe(this,
            Observer<Resource> {
                centerView.swipe_refresh_layout.isRefreshing = false
            })
    }

    private fun loadFriendsData() {
        // Every load, including refreshes, passes the same argument.
        friendsApi.getFollowData(3)
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Logs the event each time the fragment becomes visible to the user, not only the first
        // time.
        if (isVisibleToUser) {
            ApiManager.UserSession.eventTracker().onEvent("enterFansList")
        }
    }
}
