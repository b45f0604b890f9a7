/*
 * Screen listing hashtags: it makes the status bar transparent, builds the recycler view with its
 * adapter, then asks PublishStore for the hashtags. A failed load shows a toast and, only if the
 * list is still empty, reveals the empty view in state 2. A successful load hides the empty view
 * and replaces the adapter's rows.
 */
package com.telvifen.features.publish

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.telvifen.R
import com.telvifen.model.apimodels.PublishStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.views.LLinearLayoutManager
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_hashtag_list.*

class HashTagListActivity : BaseActivity() {

    private var adapter: HashTagsAdapter? = null

    companion object {
        fun go(context: Context) {
            ActivityNavigator.launchIntent(context, Intent(context, HashTagListActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hashtag_list
    }

    // initView must run before loadData, because the load callback writes into the adapter that
    // initView creates.
    override fun startInit() {
        StatusBarUtils.setStatusBarTransparent(this)
        setTvStatusBarHeight(tv_status_bar)
        initView()
        loadData()
    }

    override fun onBackPressed() {
        finish()
    }

    private fun loadData() {
        // Signed-out users send no request, so the list stays empty with the empty view untouched.
        if (!ApiManager.getUserSession().isLoggedIn) return
        val loadDialog = LoadingDialog(this, "")
        DialogUtil.show(loadDialog)
        PublishStore.create().loadHashTag {
            DialogUtil.hide(loadDialog)
            if (it == null) {
                ToastUtils.makeToast("获取数据失败").show()
                // Rows already on screen stay visible after a failed reload; the empty view
                // appears only when there is nothing to show.
                if (adapter != null && adapter!!.itemCount == 0) {
                    empty_view.visibility = View.VISIBLE
                    empty_view.setViewState(2)
                }
                return@loadHashTag
            }
            empty_view.visibility = View.GONE
            // A null list is treated as empty, so it clears any earlier rows.
            adapter?.setData(it.list ?: arrayListOf())
        }
    }

    private fun initView() {
        adapter = HashTagsAdapter(this)

        recycle_view.layoutManager = LLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycle_view.adapter = adapter
        // Change animations are turned off on the next line, after this animator has been set.
        recycle_view.itemAnimator = RecyclerViewUtils.createItemAnimator()
        (recycle_view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }
}
