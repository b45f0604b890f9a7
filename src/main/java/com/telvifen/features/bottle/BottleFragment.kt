/*
 * Shows the user's own recorded bottles as a paged list, with a button to record a new one and a
 * delete action on each item. initParams builds the adapter, wires the listeners, then requests
 * page 1. currentPage holds the paging state, and a trailing load-more delegate asks for each
 * later page. Deleting takes two steps: the delegate's callback shows a loading dialog, sets
 * isDelete and requests removal. The observer subscribed in bindAction then acts on the result
 * only while isDelete is set, and it is kept in a field so onDestroy can unsubscribe it.
 */
package com.telvifen.features.bottle

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.loadmore.XLoadMoreDelegate
import com.telvifen.general.App
import com.telvifen.general.BaseFragment
import com.telvifen.model.apimodels.BottleApiStore
import com.telvifen.views.LLinearLayoutManager
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.response.LBottleBean
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.fragment_my_bottle.view.*

class BottleFragment : BaseFragment() {
  private var adapter: ObservableAdapter<LBottleBean>? = null
  private val bottleApi = BottleApiStore.create()
  // The page the next request will ask for; loadData advances it after each request.
  private var currentPage = 1

  override fun getLayoutId(): Int {
    return R.layout.fragment_my_bottle
  }

  override fun initParams() {
    // initView must run before bindAction. bindAction attaches the item click listener through
    // adapter?., which would silently do nothing while adapter is still null.
    initView()
    bindAction()
    loadData(true)
    // Posted on the root view with a 300 ms delay, so the jump to the first item runs on the UI
    // thread after this setup pass has finished.
    centerView.view_root.postDelayed({ centerView.recycle_view.scrollToPosition(0) }, 300)
  }

  private fun bindAction() {
    // Without RECORD_AUDIO, the tap asks for it first and opens the recorder only if the request
    // reports success; if the permission is already granted, the recorder opens at once.
    centerView.iv_create_voice.setOnClickListener { v ->
      StringUtils.clickAnim(v, 300)
      // 没有录音权限时先申请权限
      if (ActivityCompat.checkSelfPermission(App.appContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
        (activity as BaseActivity).reqPermission(arrayOf(Manifest.permission.RECORD_AUDIO)) { status ->
          if (status) {
            BottleAudioRecordActivity.start(activity!!)
          }
        }
      } else {
        BottleAudioRecordActivity.start(activity!!)
      }
    }
    adapter?.setOnItemClickListener(object : ObservableAdapter.OnItemClickListener() {
      override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        super.onItemClick(view, holder, position)
        StringUtils.clickAnim(view, 300)
        // The adapter position is used directly as the index into the bottle list. A bottle with
        // no motion passes an empty motion id.
        val bottleInfo = bottleApi.getMyBottleDataList().get(position)
        MyBottlePreviewActivity.startFromMyBottle(
            context as Activity,
            bottleInfo.id,
            bottleInfo.voiceUrl,
            bottleInfo.line,
            bottleInfo.motion?.motionId ?: "",
            bottleInfo.tips.bgpUrl
        )
      }
    })
    // Results that arrive while no delete from this fragment is pending are ignored, so each
    // request leads to one dialog dismissal and one toast.
    val removeObserver: (Pair<Boolean, Int>) -> Unit = removeResult@{
      if (!isDelete) {
        return@removeResult
      }
      isDelete = false
      DialogUtil.dismissDialog(removeLoading)
      if (it.first) {
        ToastUtils.makeText("删除成功", 0).show()
        // On success, the second value of the result pair is handed to removeMyBottle.
        BottleApiStore.create().removeMyBottle(it.second)
      } else {
        ToastUtils.makeText("删除失败", 2).show()
      }
    }
    // Kept so onDestroy can unsubscribe this same function instance.
    removeResultObserver = removeObserver
    BottleApiStore.create().removeMyBottleResult.subscribe(removeObserver)
  }


  override fun onBackPressed(): Boolean {
    return true
  }

  override fun onDestroy() {
    super.onDestroy()
    adapter?.releaseAll()
    removeResultObserver?.let { BottleApiStore.create().removeMyBottleResult.unsubscribe(it) }
  }

  override fun onNewIntent(intent: Intent?) {
  }

  // Requests currentPage, then advances it. For example, loadData(true) requests page 1 and leaves
  // currentPage at 2, so the next load-more call requests page 2 and leaves 3.
  private fun loadData(isReset: Boolean) {
    if (isReset) {
      currentPage = 1
    }
    bottleApi.loadMyBottle(currentPage)
    currentPage++
  }

  private fun initView() {
    adapter = ObservableAdapter(
        MyBottleDelegate(
            context!!,
            bottleApi.getMyBottleDataList(),
            { createVoiceInfo ->
              removeLoading = LoadingDialog(context, "正在删除中...")
              DialogUtil.showDialog(removeLoading)
              // Set once the dialog is showing, so the result observer knows a delete is in flight
              // and may dismiss removeLoading.
              isDelete = true
              bottleApi.requestRemoveMyBottle(createVoiceInfo.id)
            }),
        this)

    centerView.recycle_view.layoutManager = LLinearLayoutManager(context, RecyclerView.VERTICAL, false)
    centerView.empty_loading_view.setEmptyTextAndDrawable("还没有发布任何语音哦", resources.getDrawable(R.drawable.empty_my_bottle))
    centerView.empty_loading_view.setDataSource(bottleApi.loadMyBottleSubject)
    // The load-more row sits after the data rows, follows loadMyBottleSubject for its state, and
    // calls loadData(false) so paging continues from currentPage.
    adapter!!.insertTrailing(0,
        XLoadMoreDelegate(centerView.recycle_view, { loadData(false) }, bottleApi.loadMyBottleSubject, this))
    centerView.recycle_view.adapter = adapter
    // Retrying from the empty view restarts paging at page 1.
    centerView.empty_loading_view.setOnReloadDataListener { loadData(true) }
  }

  private var removeLoading: LoadingDialog? = null
  // True only between a delete request and the first result that arrives for it.
  private var isDelete = false
  private var removeResultObserver: ((Pair<Boolean, Int>) -> Unit)? = null
}
