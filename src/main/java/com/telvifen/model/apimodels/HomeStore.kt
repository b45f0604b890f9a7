/*
 * Provides one shared store for the home screen's server data. Most methods wrap one service call
 * in an LCoroutine.from { ... }.succ { ... }.error { ... }.execute() chain and pass the outcome to
 * a callback or publish it on a subject. Astro descriptions and portrait bounds are cached in
 * fields after the first successful load. Touch values flow in a fixed order:
 * requestSelfTouchEvents fetches them, preProcessSelfTouchEvent sorts them into pools, and
 * pickOneTouchEvent draws from those pools. The deco suit album loaders push LoadingData states
 * before filling their observable lists, and onDestroy resets only the touch pools and the yuan qi
 * event.
 */
package com.telvifen.model.apimodels

import android.content.Context
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.telvifen.R
import com.telvifen.arch.data.LoadingData
import com.telvifen.arch.data.ObservableArrayList
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LCoroutine
import com.message.presentation.components.UserSession
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.LConstellationResult
import com.message.presentation.model.response.LCurActBean
import com.message.presentation.model.response.LDecoSuitBean
import com.message.presentation.model.response.LGreetingRequest
import com.message.presentation.model.response.LHomeBanner
import com.message.presentation.model.response.LHonorList
import com.message.presentation.model.response.LUserPortraitBounds
import com.message.presentation.model.response.LUserTouch
import com.message.presentation.model.response.LUserTouchValue
import com.message.presentation.model.response.LYuanQiBean
import com.message.presentation.model.response.TouchValue
import com.message.presentation.util.DateUtil
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The constructor is private, so the companion's homeStore is the only instance and all callers
 * share its caches and pools.
 */
class HomeStore private constructor() {
    /**
     * Filled only by loadPortraitBounds, and only when the response has a non-empty list, so a
     * non-null value always held data when it was stored.
     */
    private var userPortraitBounds: LUserPortraitBounds? = null
    /**
     * Holds thirteen drawables; index 12 is the fallback that getAstroDrawable uses for any index
     * outside the range.
     */
    private val constellationArr = arrayOf(
            R.drawable.ic_astro_0, R.drawable.ic_astro_1, R.drawable.ic_astro_2
            , R.drawable.ic_astro_3, R.drawable.ic_astro_4, R.drawable.ic_astro_5
            , R.drawable.ic_astro_6, R.drawable.ic_astro_7, R.drawable.ic_astro_8
            , R.drawable.ic_astro_9, R.drawable.ic_astro_10, R.drawable.ic_astro_11
            , R.drawable.ic_astro_none)

    /**
     * Caches descriptions by astro index for the life of the store; entries are never removed.
     */
    private val constellationResultMap = HashMap<Int, LConstellationResult>()

    /**
     * Pools filled by preProcessSelfTouchEvent; they are only appended to, and are emptied only by
     * onDestroy.
     */
    private val newUserTouchEvent = mutableListOf<TouchValue>()
    private val newLaunchTouchEvent = mutableListOf<TouchValue>()
    /**
     * Cursor into newUserTouchEvent; pickOneTouchEvent advances it and only onDestroy resets it.
     */
    private var newUserIndex = 0

    private val amTouchEvent = mutableListOf<TouchValue>()
    private val pmTouchEvent = mutableListOf<TouchValue>()
    private val nightTouchEvent = mutableListOf<TouchValue>()
    private val commonTouchEvent = mutableListOf<TouchValue>()
    var retryCount = 0

    val refreshGreetingSubject = EventSubject<Boolean>()
    /**
     * Emits 1 when a type-1 user receives yuan qi for the first time; onDestroy closes it.
     */
    val reveiceYuanQiEvent = EventSubject<Int>()

    companion object {
        val TAG = "homeStore"
        val homeStore = HomeStore()

        // Returns the same singleton on every call.
        fun create() = homeStore
    }

    fun updateUserPortrait(portrait: String, callBack: (Boolean) -> Unit) {
        LCoroutine.from { UserSession.getApi().getService().updateUserPortrait(portrait).await() }
            .succ { callBack(true) }
            .error { _, _ -> callBack(false) }
            .execute()
    }

    /**
     * Example: index 5 yields ic_astro_5, while -1 or 13 yields ic_astro_none.
     */
    fun getAstroDrawable(index: Int): Int {
        return if (index in 0..12) {
            constellationArr[index]
        } else {
            constellationArr[12]
        }
    }

    /**
     * A cache hit calls back synchronously. On a miss the callback runs only if the response has
     * content, which is then cached; on a failure or null content it is never called.
     */
    fun getAstroDesc(index: Int, callback: (LConstellationResult) -> Unit) {
        if (constellationResultMap.containsKey(index)) {
            constellationResultMap[index]?.let {
                callback(it)
            }
        } else {
            LCoroutine.from { UserSession.getApi().getService().requestAstroDesc(index).await() }
                .succ {
                    it.resultContent?.let {
                        constellationResultMap[index] = it
                        callback(it)
                    }
                }.execute()
        }
    }

    /**
     * The logout callbacks are empty, so the outcome of the logout is not reported to callers.
     */
    fun logoutEMClient() {
        EMClient.getInstance().logout(true, object : EMCallBack {
            override fun onSuccess() {
            }

            override fun onError(code: Int, error: String?) {
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
    }

    /**
     * Requires a current user, because the !! throws otherwise; an empty uid returns without
     * calling callBack, and SignInCallBack handles the login result with doErrorEvent.
     */
    fun signIn(doErrorEvent: Boolean, callBack: (Boolean) -> Unit = {}) {
        val uid = UserSession.getUserInfo().getCurrentUser()?.uid!!
        if (uid.isEmpty()) return
        EMClient.getInstance().login(UserSession.getUserInfo().getCurrentUser()!!.uid, "<im-password>", SignInCallBack(this, callBack, doErrorEvent))
    }

    /**
     * The loading dialog is shown before the request and dismissed on both success and error; the
     * callback runs only when the content is non-null.
     */
    fun loadUserLatestRes(context: Context, callback: (String) -> Unit) {
        val dialog = LoadingDialog(context, "")
        DialogUtil.show(dialog)
        LCoroutine.from { UserSession.getApi().getService().requestUserLatestRes().await() }
            .succ {
                dialog.dismiss()
                it.resultContent?.let { res -> callback(res) }
            }.error { _, _ -> dialog.dismiss() }
            .execute()
    }

    /**
     * Null reaches the callback both when the content is missing and when the request fails, so
     * callers cannot tell the two apart.
     */
    fun loadMyGreeting(callBack: (LUserTouch?) -> Unit) {
        LCoroutine.from { UserSession.getApi().getService().requestMyGreeting().await() }
            .succ { callBack(it.resultContent) }
            .error { _, _ -> callBack(null) }
            .execute()
    }

    /**
     * The JSON body carries only the text field of LGreetingRequest. A true result means the
     * request succeeded and says nothing about the response content.
     */
    fun updateGreeting(valueId: String, text: String, callBack: (Boolean) -> Unit) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
            , GsonUtil.toJson(LGreetingRequest(text = text)))
        LCoroutine.from { UserSession.getApi().getService().updateGreeting(valueId, body).await() }
            .succ { callBack(true) }.error { _, _ -> callBack(false) }
            .execute()
    }

    fun addGreeting(text: String, callBack: (Boolean) -> Unit) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
            , GsonUtil.toJson(LGreetingRequest(text = text)))
        LCoroutine.from { UserSession.getApi().getService().addGreeting(body).await() }
            .succ { callBack(true) }.error { _, _ -> callBack(false) }
            .execute()
    }

    /**
     * Replaced wholesale by loadMyZoonGreetings when the server returns a non-empty list.
     */
    var myGreetBeans = ObservableArrayList<LUserTouchValue>()
    /**
     * The callback argument means "nothing to show". An empty server list reports true but leaves
     * myGreetBeans untouched. A null result or an error reports whether the previously loaded list
     * is empty, so older data stays visible.
     */
    fun loadMyZoonGreetings(callBack: (Boolean) -> Unit = {}) {
        LCoroutine.from { UserSession.getApi().getService().requestMyGreeting().await() }.succ {
            val result = it.resultContent
            if (result == null) {
                callBack(StringUtils.isCollectionEmpty(myGreetBeans))
                return@succ
            }
            if (StringUtils.isCollectionEmpty(result.value)) {
                callBack(true)
            } else {
                myGreetBeans.setData(true, result.value)
                callBack(false)
            }
        }.error { _, _ ->
            callBack(StringUtils.isCollectionEmpty(myGreetBeans))
        }.execute()
    }

    /**
     * Uses the cached bounds only if their list is non-empty; otherwise it loads them. On failure
     * it shows a toast and never calls callBack.
     */
    fun getProtraitBounds(callBack: (LUserPortraitBounds) -> Unit) {
        if (userPortraitBounds != null && !StringUtils.isCollectionEmpty(userPortraitBounds?.list)) {
            callBack(userPortraitBounds!!)
            return
        }
        loadPortraitBounds {
            if (it == null || userPortraitBounds == null) {
                ToastUtils.makeText("获取资源失败，请检查网络").show()
            } else {
                callBack(userPortraitBounds!!)
            }
        }
    }

    /**
     * A null result, an empty list or a request error all give callBack(null) and leave the cache
     * unchanged.
     */
    fun loadPortraitBounds(callBack: (LUserPortraitBounds?) -> Unit) {
        LCoroutine.from { UserSession.getApi().getService().requestPortraitBounds().await() }.succ {
            if (it.resultContent == null || StringUtils.isCollectionEmpty(it.resultContent!!.list)) {
                callBack(null)
            } else {
                userPortraitBounds = it.resultContent
                callBack(it.resultContent)
            }
        }.error { _, _ -> callBack(null) }.execute()
    }

    /**
     * There is no error handler, so a failed request never calls the callback. Each success
     * appends to the pools, which are not cleared first.
     */
    fun requestSelfTouchEvents(callback: (Boolean) -> Unit = {}) {
        LCoroutine.from { UserSession.getApi().getService().requestSelfTouchEvents().await() }.succ {
            val data = it.resultContent
            if (data == null || StringUtils.isCollectionEmpty(data.value)) {
                callback(false)
            } else {
                preProcessSelfTouchEvent(data.value)
                callback(true)
            }
        }.execute()
    }

    /**
     * The callback runs only on success; errors are not handled here.
     */
    fun requestHomeBannerInfo(callBack: (LHomeBanner?) -> Unit = {}) {
        LCoroutine.from { UserSession.getApi().getService().requestHomeBannerInfo().await() }
            .succ { callBack(it.resultContent) }.execute()
    }

    fun queryHomeYuanQi(callBack: (List<LYuanQiBean>?) -> Unit) {
        LCoroutine.from { UserSession.getApi().getService().queryHomeYuanQi().await() }
            .succ { callBack(it.resultContent) }.error { _, _ -> }
            .execute()
    }

    /**
     * An empty list or an offline network returns early without calling callBack.
     */
    fun receiveYuanQi(values: List<Int>, callBack: (Boolean) -> Unit) {
        if (StringUtils.isCollectionEmpty(values) || UserSession.getNetwork().isOffline()) return
        LCoroutine.from { UserSession.getApi().getService().receiveYuanQi(values).await() }
            .error { _, _ -> callBack(false) }.succ {
            ToastUtils.makeText("领取成功").show()
            // The type check together with the state flag means the event fires at most once for
            // each user state, since the flag is marked before emitting.
            if (UserSession.getUserInfo().getUserType() == 1 && !UserSession.getUserState().isYuanQiReceived()) {
                UserSession.getUserState().markYuanQiReceived()
                reveiceYuanQiEvent.onNext(1)
            }
            callBack(true)
        }.execute()
    }

    /**
     * The callback is called only with a non-null list; errors are swallowed.
     */
    fun requestHomeCurActivities(callBack: (List<LCurActBean>) -> Unit) {
        LCoroutine.from { UserSession.getApi().getService().requestHomeCurActivities().await() }
            .succ { it.resultContent?.let { list -> callBack(list) } }
            .error { _, _ -> }.execute()
    }

    /**
     * Order matters: newLaunch wins over newUser, which wins over the exact window strings.
     * Example: a value with newUser true and times "08:00"-"12:00" goes only to newUserTouchEvent.
     * A value with any other window goes to the common pool and to all three time pools, so it can
     * be drawn at any hour.
     */
    fun preProcessSelfTouchEvent(touchValues: List<TouchValue>?) {
        touchValues?.forEach {
            if (it.newLaunch) {
                newLaunchTouchEvent.add(it)
            } else if (it.newUser) {
                newUserTouchEvent.add(it)
            } else if (it.startTime == "08:00" && it.endTime == "12:00") {
                amTouchEvent.add(it)
            } else if (it.startTime == "12:00" && it.endTime == "18:00") {
                pmTouchEvent.add(it)
            } else if (it.startTime == "18:00" && it.endTime == "08:00") {
                nightTouchEvent.add(it)
            } else {
                commonTouchEvent.add(it)
                amTouchEvent.add(it)
                pmTouchEvent.add(it)
                nightTouchEvent.add(it)
            }
        }
    }

    /**
     * New-launch values come first, each returned once. While the touch count is zero, new-user
     * values are returned in order and then random common values. Otherwise the pool is chosen by
     * hour. random() does not remove the value, so it can repeat. An empty pool triggers an
     * asynchronous refill and returns null, so only a later call can benefit.
     */
    fun pickOneTouchEvent(): TouchValue? {
        if (!StringUtils.isCollectionEmpty(newLaunchTouchEvent)) {
            // removeAt(0) consumes the value, so the new-launch queue is FIFO.
            newLaunchTouchEvent.removeAt(0)?.let { return it }
        }
        if (UserSession.getUserState().getTouchCount() == 0) {
            return if (newUserTouchEvent.size > newUserIndex) {
                val item = newUserTouchEvent[newUserIndex]
                newUserIndex++
                if (newUserTouchEvent.size <= newUserIndex) {
                    UserSession.getUserState().resetTouchCount()
                }
                item
            } else {
                if (StringUtils.isCollectionEmpty(commonTouchEvent)) {
                    requestSelfTouchEvents()
                    null
                } else {
                    commonTouchEvent.random()
                }
            }
        } else {
            // the hour is read from characters 8..9 of the current date value
            val currentMills = DateUtil.getCurrentTimestampMillis().toString()
            val cHour = (currentMills.subSequence(8, 10).toString()).toInt()
            // Hours 1-7 and 19-23 use the night pool, 13-17 the pm pool and 9-11 the am pool; 0,
            // 8, 12, 18 and any other value fall through to the common pool.
            return if (cHour in 1..7 || cHour in 19..23) {
                if (StringUtils.isCollectionEmpty(nightTouchEvent)) {
                    requestSelfTouchEvents()
                    null
                } else {
                    nightTouchEvent.random()
                }
            } else if (cHour in 13..17) {
                if (StringUtils.isCollectionEmpty(pmTouchEvent)) {
                    requestSelfTouchEvents()
                    null
                } else {
                    pmTouchEvent.random()
                }
            } else if (cHour in 9..11) {
                if (StringUtils.isCollectionEmpty(amTouchEvent)) {
                    requestSelfTouchEvents()
                    null
                } else {
                    amTouchEvent.random()
                }
            } else {
                if (StringUtils.isCollectionEmpty(commonTouchEvent)) {
                    requestSelfTouchEvents()
                    null
                } else {
                    commonTouchEvent.random()
                }
            }
        }

    }

    /**
     * Streams of load states and the album total for the full album; every state uses 1 as its
     * second argument.
     */
    var decoAlbumLoadingData = PublishSubject<LoadingData>()
    var decoAlbumCount = PublishSubject<Int>()
    var decoSuitAlbumBean = ObservableArrayList<LDecoSuitBean>()
    /**
     * Offline fails immediately. The loading state is emitted inside the coroutine block, just
     * before the request. A total of 0 or an empty list gives the empty state. Otherwise the list
     * is replaced before success is emitted, and then the total is published.
     */
    fun loadDecoSuitAlbum() {
        if (UserSession.getNetwork().isOffline()) {
            decoAlbumLoadingData.onNext(LoadingData.failData(Throwable("network is off"), 1))
            return
        }
        LCoroutine.from {
            decoAlbumLoadingData.onNext(LoadingData.loadState(1))
            UserSession.getApi().getService().requestDecoSuitAlbum().await()
        }.succ {
            val result = it.resultContent
            if (result == null) {
                decoAlbumLoadingData.onNext(LoadingData.failData(Throwable("result is null"), 1))
                return@succ
            }
            if (result.total == 0 || StringUtils.isCollectionEmpty(result.list)) {
                decoAlbumLoadingData.onNext(LoadingData.emptyOrNoMoreData(1))
            } else {
                decoSuitAlbumBean.setData(true, result.list)
                decoAlbumLoadingData.onNext(LoadingData.successData(1))
                decoAlbumCount.onNext(result.total)
            }
        }.error { code, message ->
            decoAlbumLoadingData.onNext(LoadingData.failData(Throwable(message), 1))
        }.execute()
    }

    /**
     * Holds only suits that are locked and are not activity suits, filtered from the same album
     * request.
     */
    var decoSuitAlbumLockBean = ObservableArrayList<LDecoSuitBean>()
    var decoAlbumLockLoadingData = PublishSubject<LoadingData>()
    /**
     * Same flow as loadDecoSuitAlbum, plus an empty state when filtering leaves nothing. Here
     * success is emitted before the list is set, and no total is published.
     */
    fun loadDecoSuitLockAlbum() {
        if (UserSession.getNetwork().isOffline()) {
            decoAlbumLockLoadingData.onNext(LoadingData.failData(Throwable("network is off"), 1))
            return
        }
        LCoroutine.from {
            decoAlbumLockLoadingData.onNext(LoadingData.loadState(1))
            UserSession.getApi().getService().requestDecoSuitAlbum().await()
        }.succ {
            val result = it.resultContent
            if (result == null) {
                decoAlbumLockLoadingData.onNext(LoadingData.failData(Throwable("result is null"), 1))
                return@succ
            }
            if (result.total == 0 || StringUtils.isCollectionEmpty(result.list)) {
                decoAlbumLockLoadingData.onNext(LoadingData.emptyOrNoMoreData(1))
            } else {
                val lockList = result.list!!.filter {
                    !it.unlocked && !it.isActivitySuit()
                }
                if (StringUtils.isCollectionEmpty(lockList)) {
                    decoAlbumLockLoadingData.onNext(LoadingData.emptyOrNoMoreData(1))
                } else {
                    decoAlbumLockLoadingData.onNext(LoadingData.successData(1))
                    decoSuitAlbumLockBean.setData(true, lockList)
                }
            }
        }.error { code, message ->
            decoAlbumLockLoadingData.onNext(LoadingData.failData(Throwable(message), 1))
        }.execute()
    }

    /**
     * Removes at most one item, the last whose goodsId contains suitId as a substring. Removal
     * happens after the loop so the list is not changed while forEach iterates it.
     */
    fun unLockSuitAlbum(suitId: String) {
        var removeItem: LDecoSuitBean? = null
        decoSuitAlbumLockBean.forEach {
            if (it.goodsId.contains(suitId)) {
                removeItem = it
            }
        }
        removeItem?.let {
            decoSuitAlbumLockBean.remove(it)
        }
    }

    /**
     * Runs only after the full album has loaded and while online. Matching server items copy their
     * unlocked and childrenUnlocked flags by substring goodsId match, and observers are notified
     * once after all updates; errors are ignored.
     */
    fun updateDecoSuitAlbum() {
        if(StringUtils.isCollectionEmpty(decoSuitAlbumBean)) return
        if(!UserSession.getNetwork().isOnline()) return
        LCoroutine.from { UserSession.getApi().getService().requestDecoSuitAlbum().await() }.succ {
            val result = it.resultContent ?: return@succ
            if (result.total != 0 && !StringUtils.isCollectionEmpty(result.list)) {
                result.list?.forEach {
                    decoSuitAlbumBean.forEach { item ->
                        if (item.goodsId.contains(it.goodsId)) {
                            item.unlocked = it.unlocked
                            item.childrenUnlocked = it.childrenUnlocked
                        }
                    }
                }
                decoSuitAlbumBean.notifyDataSetChanged()
            }
        }.error { _, _ -> }.execute()
    }

    /**
     * Null reaches callBack both for empty content and for failure.
     */
    fun loadUserHonorList(uid: String, callBack:(LHonorList?) -> Unit) {
        LCoroutine.from { UserSession.getApi().getService().requestUserHonorList(uid).await() }
            .succ { callBack(it.resultContent) }
            .error { _, _ -> callBack(null) }
            .execute()
    }

    /**
     * True means only that the request succeeded; the response content is not examined.
     */
    fun validTargetUidFeedPrivacy(uid: String, callBack: (Boolean) -> Unit) {
        LCoroutine.from { UserSession.getApi().getService().validTargetUidFeedPrivacy(uid).await() }
            .succ { callBack(true) }
            .error { _, _ -> callBack(false) }
            .execute()
    }

    /**
     * Clears the touch pools and cursor so the next pick refetches. The astro cache, portrait
     * bounds, greeting and deco lists and their subjects are kept.
     */
    fun onDestroy() {
        reveiceYuanQiEvent.onDestroy()
        newUserTouchEvent.clear()
        newLaunchTouchEvent.clear()
        newUserIndex = 0
        amTouchEvent.clear()
        pmTouchEvent.clear()
        nightTouchEvent.clear()
        commonTouchEvent.clear()
    }
}
