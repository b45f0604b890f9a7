/*
 * Shows one notice in full. It takes the notice passed under NOTICES_CONTENT and fetches its
 * details to fill the content text and the title bar.
 */
package com.telvifen.features.message

import com.telvifen.R
import com.telvifen.model.apimodels.NotifyApiStore
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.response.NoticeBean
import kotlinx.android.synthetic.main.activity_show_more.*

class ShowMoreContentActivity : BaseActivity() {

    private var noticeBean: NoticeBean? = null
    private val notifyApi = NotifyApiStore.create()

    override fun startInit() {
        // The activity must be started with a NoticeBean under NOTICES_CONTENT, because
        // getDetailData reads it with !! and throws if it is missing.
        noticeBean = intent.getParcelableExtra(NOTICES_CONTENT)
        getDetailData()

    }

    private fun getDetailData() {
        notifyApi.getNoticeDetails(noticeBean!!.id) {
            notice_content.text = it?.content
            title_bar.setTitle(it?.title)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_show_more

    companion object {
        const val NOTICES_CONTENT = "noticeContent"
    }
}
