/*
 * Shows the locked decoration-suit album in the same two-column grid as the main album screen,
 * driven by its own HomeStore's lock-album rows and loading state. startInit builds the grid and
 * binds the empty view before requesting loadDecoSuitLockAlbum, and the empty view's retry repeats
 * that same request. Unlike the main album, this screen does not refresh when it returns to the
 * foreground, and it has no title count or share action.
 */
package com.telvifen.features.home.decorate.album

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.model.apimodels.HomeStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.views.EmptyLoadingView
import com.telvifen.views.GridSpacingItemDecoration
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.response.LDecoSuitBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StatusBarUtils

class DecoSuitAlbumLockingActivity: BaseActivity(){
    /**
     * Holds the locked-album rows and loading state that the delegate and the empty view read.
     */
    private val homeStore: HomeStore = HomeStore.create()
    private lateinit var adapter: ObservableAdapter<LDecoSuitBean>
    companion object {
        fun start(context: Context) {
            ActivityNavigator.launchIntent(context, Intent(context, DecoSuitAlbumLockingActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_deco_suit_album_unlock
    }

    override fun startInit() {
        setTvStatusBarHeight(findViewById(R.id.tv_status_bar))
      StatusBarUtils.setStatusAndNavigationBarParams(this)
        initView()
        bindAction()
        // Apart from the retry below, this is the only load of the list.
        homeStore.loadDecoSuitLockAlbum()
    }
    private fun initView() {
        adapter = ObservableAdapter(
            DecoSuitAlbumLockDelegate(
                this,
                homeStore.decoSuitAlbumLockBean
            ),
            this
        )
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager =
            GridLayoutManager(this, 2)
        // Applies 15dp spacing, converted to pixels, across the same 2 columns as the layout
        // manager.
        findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(
            GridSpacingItemDecoration(
                2,
                DensityUtils.dp2px(15f), true
            )
        )
        findViewById<RecyclerView>(R.id.recycle_view).itemAnimator =
            RecyclerViewUtils.createItemAnimator()
        findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter
        findViewById<EmptyLoadingView>(R.id.empty_view).setDataSource(
            homeStore.decoAlbumLockLoadingData
        )
        // Retry repeats the startup request for the locked album.
        findViewById<EmptyLoadingView>(R.id.empty_view).setOnReloadDataListener {
            homeStore.loadDecoSuitLockAlbum()
        }
    }
    private fun bindAction() {
    }
}
