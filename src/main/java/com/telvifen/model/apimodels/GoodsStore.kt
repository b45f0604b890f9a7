/*
 * Holds the client-side state for goods, recharge and lucky-draw screens and wraps each goods API
 * call in an LCoroutine chain that reports back through a callback or a subject. List results are
 * written into shared ObservableArrayList fields, and wallet balances are written into the user
 * session's wallet before being published on virtualCoinSubject or dressChipSubject. The balance
 * loaders retry once by calling themselves again, and recharge history reports its progress as
 * LoadingData states on rechargeHistorySubject. All callers share the one instance from the
 * companion object.
 */
package com.telvifen.model.apimodels

import com.telvifen.arch.data.LoadingData
import com.telvifen.arch.data.ObservableArrayList
import com.telvifen.features.home.manager.HomeManager
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.LDecoSuitBean
import com.message.presentation.model.response.LLucklyDrawBean
import com.message.presentation.model.response.LMyGoods
import com.message.presentation.model.response.LOrderBody
import com.message.presentation.model.response.LOrderDetail
import com.message.presentation.model.response.LRechargeBean
import com.message.presentation.model.response.LRechargeHistoryBean
import com.message.presentation.model.response.LRechargeOrder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.toast.ToastUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import kotlin.math.min

/**
 * The constructor is private, so the eagerly built goodsStore in the companion object is the only
 * instance, and create() returns that same object on every call.
 */
class GoodsStore private constructor() {

    /**
     * Set by lucklyDrawList from the response's chip count, falling back to 0 when the response
     * has no chip data.
     */
    var chipNum: Int = 0

    var goldRechargeList = ObservableArrayList<LRechargeBean>()
    var rechargeHistoryList = ObservableArrayList<LRechargeHistoryBean>()
    var lucklyDrawList = ObservableArrayList<LLucklyDrawBean>()
    var rechargeHistorySubject = PublishSubject<LoadingData>()
    var virtualCoinSubject = EventSubject<Int>()
    var dressChipSubject = EventSubject<Int>()

    companion object {
        val goodsStore = GoodsStore()
        fun create(): GoodsStore {
            return goodsStore
        }
    }

    /**
     * The callback reports success only when the response carries content, and the same content,
     * possibly null, goes along with the flag.
     */
    fun loadMyGoods(callBack: (Boolean, LMyGoods?) -> Unit) {
        LCoroutine.from { ApiManager.goodsApi.loadMyGoods() }
                .succ { callBack(it.resultContent != null, it.resultContent) }
                .error { _, _ -> callBack(false, null) }
                .execute()
    }

    fun getLockingSuitAlbumBeanInfo(suitId: String, callBack: (LDecoSuitBean?) -> Unit) {
        // Guest accounts return here without invoking the callback, so callers get no reply at all
        // in that case.
        if (ApiManager.userSession.getAccount().isGuest) return

        LCoroutine.from { ApiManager.goodsApi.lockingSuitAlbumInfo(suitId) }
                .succ { callBack(it.resultContent) }
                .error { _, _ -> callBack(null) }
                .execute()
    }

    /**
     * The callback runs only on success; errors and guest accounts end silently without invoking
     * it.
     */
    fun unLockSuitAlbum(suitId: String, name: String, callBack: () -> Unit) {
        if (ApiManager.userSession.getAccount().isGuest) return

        LCoroutine.from { ApiManager.goodsApi.unlockSuitAlbum(suitId) }
                .succ { callBack() }
                .error { _, _ -> }
                .execute()
    }

    fun loadRechargeList(callBack: (Boolean, Int) -> Unit) {
        LCoroutine.from { ApiManager.goodsApi.rechargeList() }
                .succ {
                    val list = it.resultContent?.list
                    // An empty or missing list reports (false, 0) and leaves goldRechargeList as
                    // it was.
                    if (StringUtils.isEmpty(list))
                        callBack(false, 0)
                    else {
                        // The list is cleared first so options from an earlier load don't pile up;
                        // with five options returned, the list ends up holding the first three.
                        goldRechargeList.reset(null)
                        // only the first three recharge options are shown
                        (0 until min(3, list!!.size)).forEach {
                            goldRechargeList.add(list[it])
                        }
                        // total comes from the server, so it can be larger than the number of
                        // entries kept in goldRechargeList.
                        callBack(true, it.resultContent!!.total)
                    }
                }
                .error { _, _ -> callBack(false, 0) }
                .execute()
    }

    fun buyGoodsByYuanqi(id: String, callBack: (Boolean) -> Unit) {
        LCoroutine.from { ApiManager.goodsApi.buyByYuanqi(id) }
                .succ { callBack(it.resultContent != null) }
                .error { _, _ -> callBack(false) }
                .execute()
    }

    fun buyGoodsByChips(id: String, callBack: (Boolean) -> Unit) {
        LCoroutine.from { ApiManager.goodsApi.buyByChips(id) }
                .succ { callBack(it.resultContent != null) }
                .error { _, _ -> callBack(false) }
                .execute()
    }

    fun lucklyDrawList(type: Int, payment: Int, callBack: (Boolean) -> Unit) {
        LCoroutine.from { ApiManager.goodsApi.lucklyDrawList(type, payment) }
                .succ {
                    val lucklyDrawList = it.resultContent?.list
                    if (StringUtils.isEmpty(lucklyDrawList)) callBack(false) else {
                        // The chip count is taken only when the draw list is non-empty; an empty
                        // list leaves chipNum unchanged.
                        chipNum = it.resultContent?.chip?.num ?: 0

                        this.lucklyDrawList.reset(lucklyDrawList)
                        // Must run after the reset, because unlockDress reads the lucklyDrawList
                        // field rather than the local list.
                        unlockDress()

                        callBack(true)
                    }
                }
                .error { _, _ -> callBack(false) }
                .execute()
    }

    /**
     * Asks HomeManager to unlock the goodsId of each draw entry whose isNew equals 1.
     */
    private fun unlockDress() {
        lucklyDrawList.filter { it.isNew == 1 }
                .forEach {
                    HomeManager.getManager().unlock(it.goodsId)
                }
    }


    fun createOrder(orderBody: LOrderBody, callBack: (Boolean, LRechargeOrder?) -> Unit) {
        LCoroutine.from { ApiManager.goodsApi.createOrder(orderBody) }
                .succ { callBack(it.resultContent != null, it.resultContent) }
                .error { _, _ -> callBack(false, null) }
                .execute()
    }

    fun orderDetail(tradNo: String, callBack: (Boolean, LOrderDetail?) -> Unit) {
        LCoroutine.from { ApiManager.goodsApi.orderDetail(tradNo) }
                .succ { callBack(it.resultContent != null, it.resultContent) }
                .error { _, _ -> callBack(false, null) }
                .execute()
    }

    /**
     * Each call retries at most once: the retry passes isRetry = false and the default empty
     * callback, so the caller's callback is not invoked by the retry.
     */
    fun loadVirtualCoin(isRetry: Boolean = true, callBack: (Int) -> Unit = {}) {
        LCoroutine.from { ApiManager.goodsApi.virtualCoin() }
                .succ {
                    // Null content on the first attempt triggers the retry; null content on the
                    // retry ends with no callback, no event and no toast.
                    if (it.resultContent == null && isRetry) {
                        loadVirtualCoin(isRetry = false)
                    }

                    it.resultContent?.apply {
                        // The wallet is updated before the callback and the subject fire, so
                        // listeners that read the wallet see the new amount.
                        ApiManager.userSession.getWallet().virtualCoin = amount
                        callBack(amount)
                        virtualCoinSubject.onNext(amount)
                    }
                }
                .error { _, _ ->
                    if (isRetry) {
                        loadVirtualCoin(isRetry = false)
                    } else {
                        // The failure toast appears only after the retry has also failed.
                        ToastUtils.makeText("获取元气信息失败，请检查网络状况").show()
                    }
                }
                .execute()
    }

    /**
     * Adds to the stored balance and publishes the resulting total; for example, a balance of 10
     * with value 5 publishes 15, and a negative value lowers it.
     */
    fun increaseVirtualCoin(value: Int) {
        ApiManager.userSession.getWallet().apply {
            virtualCoin += value
        }
        virtualCoinSubject.onNext(ApiManager.userSession.getWallet().virtualCoin)
    }

    /**
     * Replaces the balance outright rather than adding to it, then publishes the new value.
     */
    fun updateVirtualCoin(value: Int) {
        ApiManager.userSession.getWallet().virtualCoin = value
        virtualCoinSubject.onNext(value)
    }

    /**
     * Same single-retry pattern as loadVirtualCoin, applied to the dress chip count in the wallet
     * and on dressChipSubject.
     */
    fun loadDressChip(isRetry: Boolean = true, callBack: (Int) -> Unit = {}) {
        LCoroutine.from { ApiManager.goodsApi.dressChip() }
                .succ {
                    if (it.resultContent == null && isRetry) {
                        loadDressChip(isRetry = false)
                    }

                    it.resultContent?.apply {
                        ApiManager.userSession.getWallet().dressChipCount = count
                        callBack(count)
                        dressChipSubject.onNext(count)
                    }
                }
                .error { _, _ ->
                    if (isRetry) {
                        loadDressChip(isRetry = false)
                    } else {
                        ToastUtils.makeText("获取碎片信息失败，请检查网络状况").show()
                    }
                }
                .execute()
    }

    fun loadRechargeHistory(pageNum: Int) {
        // The loading state for this page is emitted before the request starts, so observers can
        // show progress right away.
        rechargeHistorySubject.onNext(LoadingData.loadState(pageNum))
        LCoroutine.from { ApiManager.goodsApi.rechargeHistory(pageNum) }
                .succ {
                    val list = it.resultContent?.list
                    if (StringUtils.isEmpty(list))
                        // An empty page leaves rechargeHistoryList untouched and only reports the
                        // empty-or-no-more state for that page number.
                        rechargeHistorySubject.onNext(LoadingData.emptyOrNoMoreData(pageNum))
                    else {
                        // setData receives true only for page 1; every later page number passes
                        // false.
                        val replace = pageNum == 1
                        rechargeHistoryList.setData(replace, list)
                        rechargeHistorySubject.onNext(LoadingData.successData(pageNum))
                    }
                }
                .error { _, msg ->
                    rechargeHistorySubject.onNext(LoadingData.failData(Throwable(msg), pageNum))
                }
                .execute()
    }

    fun notifyPayResultToServer(tradeNo: String, result: Int) {
        // Builds a body such as {"tradeNo":"abc","result":1} and sends it as UTF-8 JSON; both the
        // success and the error outcome are ignored.
        val json = JSONObject().put("tradeNo", tradeNo).put("result", result).toString()
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        LCoroutine.from { ApiManager.goodsApi.notifyPayResult(requestBody) }
                .succ { }
                .error { _, _ -> }
                .execute()
    }

}
