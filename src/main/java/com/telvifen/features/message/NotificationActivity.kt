/*
 * Shows a paged list of email-type notices and opens the one tapped. initView connects the list,
 * the empty-state view and a trailing load-more row to notifyApi's emailNoticeList and
 * emailNoticeSubject. startInit then asks for page one. A tap marks the notice read, then opens
 * its url or ShowMoreContentActivity.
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
import kotlinx.android.synthetic.main.activity_notification.*

class NotificationActivity : BaseActivity() {
    private var noticeAdapter: ObservableAdapter<NoticeBean>? = null

    // Only loadData changes this. It sends the value and then advances it, so it stays one past
    // the last page asked for.
    private var currentPage = 1
    private val notifyApi = NotifyApiStore.create()

    override fun startInit() {
        initView()

        loadData(true)
    }

    fun initView() {
        setTvStatusBarHeight(tv_status_bar)
        // The delegate and the click handler use this same list, so a click position is read
        // straight from it.
        val mNoticeList = notifyApi.emailNoticeList
        val delegate = NoticeDelegate(this, mNoticeList)


        noticeAdapter = ObservableAdapter(delegate, this)
        notice_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        notice_list.adapter = noticeAdapter
        notice_empty_loadview.setDataSource(notifyApi.emailNoticeSubject)
        // The load-more row watches the same subject as the empty view. It calls loadData(false),
        // so paging goes on from currentPage instead of starting over.
        noticeAdapter!!.insertTrailing(0, XLoadMoreDelegate(notice_list, OnLoadMoreListener {
            loadData(false)
        }, notifyApi.emailNoticeSubject, this))

        noticeAdapter?.setOnItemClickListener(object : ObservableAdapter.OnItemClickListener() {
            override fun onItemClick(v: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                super.onItemClick(v, holder, position)
                val result = notifyApi.emailNoticeList[position] as NoticeBean
                // 0 = unread, 1 = read
                if (result.isRead == 0) {
                    // Only an unread notice lowers the unread count. Setting isRead to 1 right
                    // after keeps a second tap from lowering it again.
                    IMNotifyManager.getInstance().onReadSysMessageCount()
                    result.isRead = 1
                }
                notifyApi.emailNoticeList[position] = result

                notifyApi.getNoticeDetails(result.id) {

                }
                // Any url that StringUtils.isUrl rejects goes to ShowMoreContentActivity, which
                // gets the whole notice as a parcelable under NOTICES_CONTENT.
                if (StringUtils.isUrl(result.url)) {
                    XNormalWebActivity.start(this@NotificationActivity, result.url, result.title)
                } else {
                    val intent = Intent(this@NotificationActivity, ShowMoreContentActivity::class.java)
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
        // Asks for 10 notices per page. For example, startInit sends page 1 and leaves currentPage
        // at 2, and the first load-more sends page 2 and leaves 3.
        notifyApi.loadNoticeData(currentPage, 10, EaseHeadView.EMAIL_NOTIFY_TYPE)

        currentPage++
    }

    override fun getLayoutId(): Int = R.layout.activity_notification
}
