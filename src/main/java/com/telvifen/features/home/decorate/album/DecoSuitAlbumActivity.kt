/*
 * Shows the decoration-suit album as a two-column grid whose rows, loading state and title count
 * all come from one HomeStore held by the activity. startInit builds the grid and binds the empty
 * view, then bindAction subscribes to the count, and only then is the first load requested, so
 * every observer is in place before data arrives. Each return to the foreground asks the store to
 * update the album. The share button opens the suit sharing screen unless the account is a
 * reviewer.
 */
package com.telvifen.features.home.decorate.album

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.features.share.ShareForNewSuitAlbumActivity
import com.telvifen.model.apimodels.HomeStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.views.EmptyLoadingView
import com.telvifen.views.GridSpacingItemDecoration
import com.telvifen.views.XTitleBar
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LDecoSuitBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.view.LBoldTextView

class DecoSuitAlbumActivity: BaseActivity(){
    /**
     * Single source for the grid rows, the title count and the empty-view state; every load and
     * update on this screen goes through it.
     */
    private val homeStore: HomeStore = HomeStore.create()
    /**
     * Assigned in initView, which startInit runs before anything reads it.
     */
    private lateinit var adapter: ObservableAdapter<LDecoSuitBean>
    companion object {
        fun start(context: Context) {
            ActivityNavigator.launchIntent(context, Intent(context, DecoSuitAlbumActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_deco_album
    }

    override fun startInit() {
        ApiManager.sPresentation.loggingEnter("enterSuit")
        setTvStatusBarHeight(findViewById(R.id.tv_status_bar))
      StatusBarUtils.setStatusAndNavigationBarParams(this)
        initView()
        bindAction()
        homeStore.loadDecoSuitAlbum()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground and uses updateDecoSuitAlbum rather than the full
        // load used at startup and by the retry.
        homeStore.updateDecoSuitAlbum()
    }

    private fun bindAction() {
        findViewById<LBoldTextView>(R.id.btn_share).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Reviewer accounts get no response from the share button.
                if (ApiManager.sAccount.isReviewer()) return
                ShareForNewSuitAlbumActivity.start(this@DecoSuitAlbumActivity, "suit")
            }

        })
        homeStore.decoAlbumCount.observe(this,object : Observer<Int> {
            override fun onChanged(t: Int) {
                // The title shows the latest count in parentheses, so a count of 12 gives
                // 套装图鉴(12), and it is rewritten on each emission.
                findViewById<XTitleBar>(R.id.title_bar).setTitle("套装图鉴($t)")
            }

        })
    }

    private fun initView() {
        adapter = ObservableAdapter(
            DecoSuitAlbumDelegate(
                this,
                homeStore.decoSuitAlbumBean
            ),
            this
        )
        // The item decoration below is given the same span count of 2, so the two values have to
        // change together.
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager =
            GridLayoutManager(this, 2)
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
            homeStore.decoAlbumLoadingData
        )
        // Retry re-runs the same load that startInit requests.
        findViewById<EmptyLoadingView>(R.id.empty_view).setOnReloadDataListener {
            homeStore.loadDecoSuitAlbum()
        }
    }
}
