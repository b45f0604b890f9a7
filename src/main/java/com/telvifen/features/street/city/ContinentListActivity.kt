/*
 * Shows a city list in a two-column staggered grid and opens a detail screen for a tapped item.
 * startInit builds the adapter and grid, wires the back and reload actions, then runs loadData.
 * loadData shows a loading dialog, fetches the list from the shared GroupChatApiStore, and either
 * fills the adapter or sets an empty-view state. On each onRestart, restartLoadData fetches again
 * without a dialog.
 */
package com.telvifen.features.street.city

import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.telvifen.R
import com.telvifen.model.apimodels.GroupChatApiStore
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.views.EmptyLoadingView
import com.message.presentation.components.ApiManager
import com.message.presentation.base.BaseActivity
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_city_list.*

class ContinentListActivity : BaseActivity() {

    private var cityListAdapter: ContinentListAdapter? = null

    private var groupChatStore = GroupChatApiStore.create()

    override fun onRestart() {
        super.onRestart()

        restartLoadData()
    }

    // A failed fetch only shows a toast, and an empty list leaves the current rows in place; the
    // empty view is never changed here.
    private fun restartLoadData() {
        groupChatStore.loadCityList {
            if (it == null) {
                ToastUtils.makeText("更新数据失败").show()
            } else {
                if (!StringUtils.isEmpty(it.list)) {
                    cityListAdapter?.refreshData(it.list ?: ArrayList())
                }
            }
        }
    }

    // The empty-view state depends on the adapter's count. If the adapter holds no items, a failed
    // load sets state 4 and an empty result sets state 2. Otherwise, including when the adapter is
    // null, state 1 keeps the existing rows visible.
    private fun loadData() {
        val loadingDialog = LoadingDialog(this, "加载中...")
        DialogUtil.show(loadingDialog)
        groupChatStore.loadCityList {
            DialogUtil.dismiss(loadingDialog)

            if (it == null) {
                ToastUtils.makeText("获取数据失败").show()
                if (cityListAdapter != null && cityListAdapter!!.getItemCount() == 0) {
                    empty_view.setViewState(4)
                } else {
                    empty_view.setViewState(1)
                }
            } else if (StringUtils.isEmpty(it.list)) {
                if (cityListAdapter != null && cityListAdapter!!.getItemCount() == 0) {
                    empty_view.setViewState(2)
                } else {
                    empty_view.setViewState(1)
                }
            } else {
                empty_view.setViewState(1)
                cityListAdapter?.setData(it.list ?: ArrayList())
            }
        }
    }

    private fun bindAction() {
        back.setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            onBackPressed()
        }
        empty_view.setOnReloadDataListener(object : EmptyLoadingView.OnReloadDataListener {
            override fun onReload() {
                loadData()
            }
        })
    }

    override fun onBackPressed() {
        finish()

    }


    override fun startInit() {
        ApiManager.UserSession.tracker().onEvent("enterCityList")
        // initView must run before loadData, because the load callbacks reach cityListAdapter
        // through safe calls and would drop the result while it is still null.
        initView()
        bindAction()
        loadData()
    }

    private fun initView() {
        cityListAdapter = ContinentListAdapter { pos, item ->
            ContinentDetailActivity.go(this@ContinentListActivity, item.id)
        }
        StatusBarUtils.applyStatusBar(this)
        recycle_view.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recycle_view.adapter = cityListAdapter
        // The cast on the next line throws unless this animator is a SimpleItemAnimator. It then
        // disables change animations for rows that refreshData updates.
        recycle_view.itemAnimator = RecyclerViewUtils.createItemAnimator()
        (recycle_view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_city_list

    }
}
