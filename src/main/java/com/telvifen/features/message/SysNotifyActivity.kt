/*
 * Shows a paged list of system notices and opens the one tapped. initView connects the list, the
 * empty-state view and a trailing load-more row to notifyApi's sysNoticeList and sysNoticeSubject.
 * startInit then loads page one. A tap marks the notice read, then opens its url or
 * ShowMoreContentActivity.
 */
package com.telvifen.features.message

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.easeui.ui.EaseHeadView
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.loadmore.XLoadMoreDelegate
import com.telvifen.features.cordova.XNormalWebActivity
import com.telvifen.model.apimodels.NotifyApiStore
import com.telvifen.upload.launchIntent
import com.telvifen.views.recycleview.OnLoadMoreListener
import com.message.presentation.features.IMNotifyManager
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.response.NoticeBean
import com.message.presentation.util.StringUtils
import kotlinx.android.synthetic.main.activity_sys_notification.*

class SysNotifyActivity : BaseActivity() {
    private var noticeAdapter: ObservableAdapter<NoticeBean>? = null

    // Only loadData changes this. A reset puts it back to 1, and each request moves it on by one
    // afterwards.
    private var currentPage = 1
    private val notifyApi = NotifyApiStore.create()

    override fun startInit() {
        initView()

        loadData(true)
    }

    fun initView() {
        setTvStatusBarHeight(tv_status_bar)
        // The click handler indexes this same list by adapter position, so both must keep the same
        // order.
        val mNoticeList = notifyApi.sysNoticeList
        val delegate = SysNoticeDelegate(this, mNoticeList)

        noticeAdapter = ObservableAdapter(delegate, this)
        notice_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        notice_list.adapter = noticeAdapter
        notice_empty_loadview.setDataSource(notifyApi.sysNoticeSubject)
        // The load-more row and the empty view share sysNoticeSubject. The load-more callback
        // passes false, so it keeps currentPage instead of resetting it.
        noticeAdapter!!.insertTrailing(0, XLoadMoreDelegate(notice_list, OnLoadMoreListener {
            loadData(false)
        }, notifyApi.sysNoticeSubject, this))

        noticeAdapter?.setOnItemClickListener(object : ObservableAdapter.OnItemClickListener() {

            override fun onItemClick(v: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                super.onItemClick(v, holder, position)
                val result = notifyApi.sysNoticeList[position] as NoticeBean
                // 0 = unread, 1 = read
                if (result.isRead == 0) {
                    // This lowers the system notice count, not the message count used by
                    // NotificationActivity. Because isRead is set to 1 next, it happens once per
                    // notice.
                    IMNotifyManager.getInstance().onReadSysNoticeCount()
                    result.isRead = 1
                }
                notifyApi.sysNoticeList[position] = result

                notifyApi.getNoticeDetails(result.id) {

                }
                // Notices without a url that isUrl accepts open ShowMoreContentActivity, which
                // fetches the details again from the id.
                if (StringUtils.isUrl(result.url)) {
                    XNormalWebActivity.start(this@SysNotifyActivity, result.url, result.title)
                } else {
                    val intent = Intent(this@SysNotifyActivity, ShowMoreContentActivity::class.java)
                    intent.putExtra(ShowMoreContentActivity.NOTICES_CONTENT, result)
                    launchIntent(intent)
                }

            }
        })
    }


    private fun loadData(isReset: Boolean) {
        if (isReset) {
            currentPage = 1
        }
        // Asks for 10 system notices per page. For example, after the reset it sends page 1 and
        // currentPage becomes 2, ready for the next load-more.
        notifyApi.loadNoticeData(currentPage, 10, EaseHeadView.SYS_NOTIFY_TYPE)

        currentPage++
    }

    override fun getLayoutId(): Int = R.layout.activity_sys_notification
}
