/*
 * Fetches paged notice lists and single notice details from the API service, keeping a separate
 * list and status subject for system notices and for email notices. loadNoticeData picks the pair
 * by type, updates the list, then publishes a LoadingData status, so subscribers see the list
 * already changed. getNoticeDetails passes fetched details to a callback, and one shared instance
 * is reached through the companion object.
 */
package com.telvifen.model.apimodels

import com.hyphenate.easeui.ui.EaseHeadView
import com.telvifen.arch.data.LoadingData
import com.telvifen.arch.data.ObservableArrayList
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.components.LogManager
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.LNotiResult
import com.message.presentation.model.response.NoticeBean
import com.message.presentation.model.response.NoticeDetails
import com.message.presentation.util.StringUtils

class NotifyApiStore private constructor() {
    var emailNoticeSubject = PublishSubject<LoadingData>()
    var emailNoticeList = ObservableArrayList<NoticeBean>()
    var sysNoticeSubject = PublishSubject<LoadingData>()
    var sysNoticeList = ObservableArrayList<NoticeBean>()
    var sysNoticeDatails = NoticeDetails()
    fun loadNoticeData(page: Int, pageSize: Int, type: Int) {
        // Only SYS_NOTIFY_TYPE selects the system pair; every other type value falls to the email
        // list and subject.
        val datas = if (type == EaseHeadView.SYS_NOTIFY_TYPE) sysNoticeList else emailNoticeList
        val subject = if (type == EaseHeadView.SYS_NOTIFY_TYPE) sysNoticeSubject else emailNoticeSubject
        LCoroutine.from {
            ApiManager.instance.getApi().getService().getNoticeList(page, pageSize, type).await()
        }.succ {
            val result = if (it.resultContent == null) {
                LoadingData.failData(Throwable("NoticeData request is null"), 1)
            }
            //成功
            else {
                //空数据 或 没有更多数据
                if (StringUtils.isEmpty(it.resultContent!!.list)) {
                    LogManager.info("noticedata", "emptyOrNoMoreData page=$page")
                    //总数为0时用空列表重置
                    if (it.resultContent!!.total == 0) {
                        datas.reset(it.resultContent!!.list)
                    }
                    LoadingData.emptyOrNoMoreData(page)
                }
                //成功数据
                else {
                    // The flag is true only for page 1, so page 2 and later are handled
                    // differently from the first page.
                    datas.setData((page == 1), it.resultContent!!.list)
                    LogManager.info("noticedata", "succ data page=$page")
                    LoadingData.successData(page)
                }
            }
            subject.onNext(result)
        }.error { _, msg ->
            subject.onNext(LoadingData.failData(Throwable(msg), page))
        }.execute()


    }

    fun getNoticeDetails(id: Int, callback: (details: NoticeDetails) -> Unit) {
        LCoroutine.from {
            ApiManager.instance.getApi().getService().getNoticeDetails(id).await()
        }.succ {
            // The callback runs only when resultContent is non-null; a null result or an error
            // invokes nothing.
            if (it.resultContent == null) {
                //失败
            }
            //成功
            else {
                callback(it.resultContent)
            }
        }.error { _, msg ->

        }.execute()
    }

    companion object {
        /**
         * The constructor is private, so this is the only instance and create always returns it.
         */
        val nofityApi = NotifyApiStore()
        fun create() = nofityApi
    }

}
