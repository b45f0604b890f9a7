/*
 * Keeps one shared store of tip categories and of paged moments for a single tip, both fetched
 * through ApiManager inside LCoroutine chains. requestAllBottleTips fills allTipsList and reports
 * the outcome through its callback. requestTipMoment reports each page's progress on
 * tipMomentLoadingData, puts rows into tipMomentBeans and sends the full response on
 * tipMomentAllInfoSubject. Callers only see moment results if they have subscribed to these
 * subjects before the request finishes.
 */
package com.telvifen.model.apimodels

import com.telvifen.arch.data.LoadingData
import com.telvifen.arch.data.ObservableArrayList
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.BottleTipCategory
import com.message.presentation.model.response.LTipsMoment
import com.message.presentation.model.response.TipMomentBean
import com.message.presentation.util.isEmptyOrNull

class TipsStore private constructor() {

    val allTipsList: MutableList<BottleTipCategory> = ArrayList()

    val tipMomentLoadingData = PublishSubject<LoadingData>()

    var tipMomentBeans = ObservableArrayList<TipMomentBean>()

    var tipMomentAllInfoSubject = PublishSubject<LTipsMoment>()

    /**
     * 获取所有标签
     */
    fun requestAllBottleTips(callBack: (Boolean) -> Unit) {
        // Once the list holds anything, the cached categories are reused and no request is made,
        // so new data needs the list emptied first.
        if (!allTipsList.isEmptyOrNull()) {
            callBack(true)
            return
        }
        LCoroutine
            .from {
                ApiManager.instance
                    .service
                    .getBottleTips()
                    .await()
            }
            .succ {
                val content = it.resultContent

                if (content == null || content.list.isEmptyOrNull()) {
                    callBack(false)
                    return@succ
                }

                // The list is cleared before the copy so that overlapping successful calls do not
                // leave duplicates.
                allTipsList.clear()
                allTipsList.addAll(content.list)
                callBack(true)
            }
            .error { code, msg ->
                callBack(false)
            }
            .execute()
    }

    /**
     * 获取指定标签的说说
     * @param tid 指定标签的id
     */
    fun requestTipMoment(tid: Int, page: Int) {
        // A tid of -1 fails at once for the given page, with no network call.
        if (tid == -1) {
            tipMomentLoadingData.onNext(LoadingData.failData(Throwable("tid is -1"), page))
            return
        }
        LCoroutine
            .from {
                // The loading state is sent from inside the coroutine block, before the request is
                // awaited, and the request asks for 10 rows per page.
                tipMomentLoadingData.onNext(LoadingData.loadState(page))
                ApiManager.instance
                    .service
                    .getTipsMoment(tid, page, 10)
                    .await()
            }
            .succ {
                val content = it.resultContent

                if (content == null) {
                    tipMomentLoadingData.onNext(LoadingData.failData(Throwable("result is null"), page))
                    return@succ
                }

                val bottleList = content.list

                if (bottleList.isEmptyOrNull()) {
                    // An empty first page, or a total of 0, clears the shown rows; an empty later
                    // page keeps them and only signals no more data.
                    if (page == 1 || content.total == 0) {
                        tipMomentBeans.reset(null)
                        tipMomentBeans.clear()
                    }
                    tipMomentLoadingData.onNext(LoadingData.emptyOrNoMoreData(page))
                    return@succ
                }

                // setData gets true only for page 1, for example page 1 gives true and page 3
                // gives false.
                tipMomentBeans.setData(page == 1, bottleList)
                tipMomentLoadingData.onNext(LoadingData.successData(page))
                // The full response is sent only when the server reports a non-zero total.
                if (content.total != 0) {
                    tipMomentAllInfoSubject.onNext(content)
                }
            }
            .error { code, msg ->
                tipMomentLoadingData.onNext(LoadingData.failData(Throwable(msg), page))
            }
            .execute()
    }

    companion object {
        /**
         * Created eagerly; create() returns this same instance every time.
         */
        val tipsStore: TipsStore = TipsStore()

        fun create() = tipsStore
    }
}
