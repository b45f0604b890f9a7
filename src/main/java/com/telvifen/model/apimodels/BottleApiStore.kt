/*
 * Keeps one shared store for drift-bottle network calls and the client state built from them.
 * Picking runs through chooseBottle. It fetches batches of ten bottles into pickBottleList, hands
 * out the entry at curBottleIndex and advances the index. It refetches when the index reaches the
 * end, and prefetches the next bottle's user resources into bottleUserResCatch. The shared
 * pickLoadingDialog is closed by the resource lookups or by a failed fetch. My bottles and other
 * users' bottles are paged into observable lists, and each page result is published through
 * subjects. Message sends first check the sender's frozen state, then the block list, and only
 * then run the send lambda.
 */
package com.telvifen.model.apimodels

import android.app.Activity
import android.util.ArrayMap
import com.telvifen.arch.data.LoadingData
import com.telvifen.arch.data.ObservableArrayList
import com.telvifen.arch.data.ObservableList
import com.message.presentation.apis.BottleApi
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LCoroutine
import com.message.presentation.components.LogManager
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.LBottleBean
import com.message.presentation.model.response.LBottleId
import com.message.presentation.model.response.LBottleIdRequest
import com.message.presentation.model.response.LMyBottleListInfo
import com.message.presentation.model.response.LOtherBottleListInfo
import com.message.presentation.model.response.LPickBottlesInfo
import com.message.presentation.model.response.LPublishBottleRequest
import com.message.presentation.model.response.LTipBean
import com.message.presentation.model.response.LUserResConfig
import com.message.presentation.model.response.PickBottleBean
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.LoadingDialog
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The private constructor and the companion's eagerly built instance mean every caller of create()
 * shares the same lists, cache, index and subjects, so state left by one screen is seen by the
 * next.
 */
class BottleApiStore private constructor() {
    val TAG = "BottleApiStore"

    companion object {
        val bottleApi: BottleApiStore = BottleApiStore()

        fun create() = bottleApi
    }

    /**
     * Built by ApiManager on first access, so no service object exists until a network method
     * runs.
     */
    private val bottleApiService by lazy {
        ApiManager.create(BottleApi::class.java)
    }
    //---------------------------tips start-----------------------------------------------------------

    private val bottleTips: MutableList<LTipBean> = arrayListOf<LTipBean>()

    //---------------------------tips end-------------------------------------------------------------

    //------------------------------捡瓶子 start----------------------------------------------------

    /**
     * 当前拾取瓶子的加载动画窗
     */
    var pickLoadingDialog: LoadingDialog? = null

    /**
     * 当前用户的资源实体
     */
    var curUserRes: LUserResConfig? = null

    var curBottlePosition = 0

    /**
     * Position in pickBottleList of the next bottle chooseBottle hands out. It is set to 0 by
     * initPickBottle and by a non-initial pickBottles refill.
     */
    var curBottleIndex = 0

    /**
     * 移除我的瓶子结果回调
     */
    var removeMyBottleResult = EventSubject<Pair<Boolean, Int>>()

    /**
     * 捡完所有的瓶子的事件结果
     */
    var pickBottleFailureEvent = EventSubject<Int>()

    /**
     * 加载我的瓶子数据的事件结果
     */
    var loadMyBottleSubject = PublishSubject<LoadingData>()

    /**
     * 加载别人的瓶子数据的事件结果
     */
    var loadOtherBottleSubject = PublishSubject<LoadingData>()

    /**
     * 加载别人的瓶子数据数据
     */
    var loadOtherBottleAllInfoSubject = EventSubject<LOtherBottleListInfo>()


    /**
     * 我的瓶子数据
     */
    var myBottleData: ObservableArrayList<LBottleBean> = ObservableArrayList<LBottleBean>()

    /**
     * 获取我的瓶子数据
     */
    fun getMyBottleDataList(): ObservableList<LBottleBean> = myBottleData

    /**
     * Pages of another user's bottles, filled only by loadOtherBottles.
     */
    var otherBottleData: ObservableArrayList<LBottleBean> = ObservableArrayList<LBottleBean>()

    /**
     * 获取别人的瓶子数据
     */
    fun getOtherBottleDataList(): ObservableList<LBottleBean> = otherBottleData

    /**
     * Bottles fetched for picking, in server order. isNowExist keeps a non-null bottle id from
     * being added twice, and chooseBottle reads entries through curBottleIndex.
     */
    var pickBottleList = mutableListOf<PickBottleBean>()

    /**
     * User resources keyed by uid, written by preloadBottleUserRes and read by getBottleUserRes.
     * Entries are removed only by removeLastBottleCatch, so a cached uid is answered without a new
     * request.
     */
    var bottleUserResCatch = ArrayMap<String, LUserResConfig>()


    /**
     * 初始化拾取瓶子的默认参数
     */
    fun initPickBottle() {
        // Only the index is reset and the fetched list is kept, so picking restarts from the first
        // stored bottle.
        this.curBottleIndex = 0
    }

    /**
     * 清除最后一个瓶子的缓存
     */
    fun removeLastBottleCatch(uid: String) {
        if (StringUtils.isEmpty(uid)) return
        bottleUserResCatch.remove(uid)
    }

    /**
     * 清楚已捡取的瓶子
     */
    fun resetPickBottleList() {
        pickBottleList.clear()
    }

    /**
     * 退出捡瓶子界面时处理集合，只保留当前下标之后的瓶子
     */
    fun leavePickBottle() {
        // Example: with five bottles and curBottleIndex 2, entries 2 to 4 are copied and become
        // entries 0 to 2. The index itself is not changed here.
        val tempList = arrayListOf<PickBottleBean>()
        for (index in curBottleIndex until pickBottleList.size) {
            tempList.add(pickBottleList[index])
        }
        pickBottleList.clear()
        pickBottleList.addAll(tempList)
    }

    /**
     * 预加载指定下标瓶子的用户资源并放入缓存
     */
    private fun preloadBottleUserRes(index: Int) {
        // An index at or past the end does nothing, e.g. index 10 in a list of ten bottles.
        if (pickBottleList.size <= index) return
        // A missing user falls back to an empty uid and sex 1, and the result is still cached
        // under that uid.
        val uid = pickBottleList[index].user?.uid ?: ""
        val sex = pickBottleList[index].user?.sex ?: 1
        preloadBottleUserResFinal(uid, sex) { userConfig, _ ->
            bottleUserResCatch[uid] = userConfig
        }
    }

    /**
     * 预加载此user资源
     **@param uid 用户id
     **@param sex 用户sex
     **/
    private fun preloadBottleUserResFinal(
        uid: String,
        sex: Int,
        isShowToast: Boolean = false,
        succCallBack: (userRes: LUserResConfig, curUid: String) -> Unit
    ) {
        LCoroutine.from {
            bottleApiService.queryUserRes(uid, sex).await()
        }.succ {
            // A response without content counts as a failure. The dialog is closed and
            // pickBottleFailureEvent emits 1 only when isShowToast is set.
            if (it.isSuccess() && it.resultContent != null) {
                val result = it.resultContent
                if (succCallBack != null && result != null) {
                    succCallBack.invoke(result, uid)
                }
                //加载成功就不在loading
                DialogUtil.dismiss(pickLoadingDialog)
            } else {
                DialogUtil.dismiss(pickLoadingDialog)
                if (isShowToast)
                    pickBottleFailureEvent.onNext(1)
            }
        }.error { _, _ ->
            LogManager.error(TAG, "获取资源失败 uid = $uid; sex = $sex")
            // A request error is handled like an empty result: it is logged and the dialog is
            // closed. It is reported only on the visible lookup path, since the background preload
            // passes isShowToast false.
            DialogUtil.dismiss(pickLoadingDialog)
            if (isShowToast)
                pickBottleFailureEvent.onNext(1)
        }.execute()
    }

    /**
     * 预加载此user资源
     **@param uid 用户id
     **@param sex 用户sex
     **@param succCallBack 加载回调
     **/
    fun getBottleUserRes(
        uid: String,
        sex: Int, succCallBack: (userRes: LUserResConfig, curUid: String) -> Unit
    ) {
        // A cache hit answers at once without a request and still closes the pick dialog.
        if (bottleUserResCatch.containsKey(uid)) {
            val userRes = bottleUserResCatch[uid]!!
            succCallBack.invoke(userRes, uid)
            DialogUtil.dismiss(pickLoadingDialog)
        } else {
            // A miss requests the resource with isShowToast true, so a failure here emits
            // pickBottleFailureEvent, unlike the silent preload.
            preloadBottleUserResFinal(uid, sex, true, succCallBack)
        }
    }

    /**
     * 判断是否已经捡过这个瓶子
     *
     * @param newBottle 新的瓶子
     *
     * @return 是否已经捡过这个瓶子
     */

    private fun isNowExist(newBottle: PickBottleBean): Boolean {
        // Bottles are matched by bottle id. An entry whose bottle is null never matches, so such
        // entries are always added.
        return pickBottleList.any {
            it.bottle != null
                    && newBottle.bottle != null
                    && it.bottle?.id == newBottle.bottle?.id
        }
    }

    /**
     * 加载瓶子列表
     */
    fun loadBottles(bottleCallBack: (goDetail: List<PickBottleBean>) -> Unit = {}) {
        LCoroutine.from {
            bottleApiService.pickBottles(10).await()
        }.succ {
            if (it.resultContent != null && !StringUtils.isEmpty(it.resultContent!!.list)) {
                val bottles = mutableListOf<PickBottleBean>()
                it.resultContent!!.list!!.forEach { bean ->
                    if (!isNowExist(bean)) {
                        bottles.add(bean)
                    }
                }
                // Unlike pickBottles, new bottles are appended and the callback receives the whole
                // list, not just the new ones.
                pickBottleList.addAll(bottles)
                bottleCallBack.invoke(pickBottleList)
            } else {
                // A null or empty list is treated as failure: the dialog closes and
                // pickBottleFailureEvent emits 1.
                DialogUtil.dismiss(pickLoadingDialog)
                pickBottleFailureEvent.onNext(1)
            }
        }.error { _, _ ->
            DialogUtil.dismiss(pickLoadingDialog)
            pickBottleFailureEvent.onNext(1)
        }.execute()
    }


    /**
     * 加载瓶子列表
     */
    fun pickBottles(
        isInit: Boolean,
        firstPickBottle: (goDetail: PickBottleBean) -> Unit = {}
    ) {
        LCoroutine.from {
            bottleApiService.pickBottles(10).await()
        }.succ {
            if (it.resultContent != null && !StringUtils.isEmpty(it.resultContent!!.list)) {
                val bottles = mutableListOf<PickBottleBean>()
                it.resultContent!!.list!!.forEach { bean ->
                    if (!isNowExist(bean)) {
                        bottles.add(bean)
                    }
                }
                // The duplicate filter ran against the old contents before they are cleared here.
                // A bottle that was also in the previous batch is therefore dropped from the new
                // one.
                pickBottleList.clear()
                pickBottleList.addAll(bottles)
                // With isInit, the first new bottle goes to the caller. Otherwise the index
                // restarts at 0 for the replaced list.
                if (isInit) {
                    firstPickBottle.invoke(pickBottleList[0])
                } else {
                    curBottleIndex = 0
                }
            } else {
                DialogUtil.dismiss(pickLoadingDialog)
                pickBottleFailureEvent.onNext(1)
            }
        }.error { _, _ ->
            DialogUtil.dismiss(pickLoadingDialog)
            pickBottleFailureEvent.onNext(1)
        }.execute()
    }


    /**
     * 启动捡瓶子
     *
     * @param callBack 启动成功后回调
     */
    fun chooseBottle(activity: Activity, callBack: (bottleBean: PickBottleBean?) -> Unit) {
        // Each call stores a new dialog in the shared field, and other methods dismiss whatever
        // dialog is stored there.
        pickLoadingDialog = LoadingDialog(activity, "捞取瓶子中...")
        DialogUtil.show(pickLoadingDialog)
        // With an empty list, the first bottle of a fresh batch is handed out and the index
        // advances. The user resources for the bottle at the new index are prefetched. Example:
        // from index 0, bottle 0 is served and bottle 1 is preloaded.
        if (StringUtils.isEmpty(pickBottleList)) {
            this.pickBottles(true) {
                callBack.invoke(it)
                curBottleIndex += 1
                this.preloadBottleUserRes(curBottleIndex)
                // If the batch is already used up, a refill replaces the list and resets the
                // index. Example: a one-bottle batch leaves the index at 1, which is not less than
                // the size 1.
                if (pickBottleList.size <= curBottleIndex) {
                    this.pickBottles(false)
                }
            }
        } else {
            // With the index at or past the end, a refill is started and the dialog closed, but
            // callBack is not invoked on this call.
            if (pickBottleList.size <= curBottleIndex) {
                this.pickBottles(false)
                DialogUtil.dismiss(pickLoadingDialog)
            } else {
                // The current bottle is served and the index advances. A refill starts as soon as
                // the last bottle is served, e.g. index 9 of 10 becomes 10 and triggers
                // pickBottles(false).
                callBack.invoke(pickBottleList[curBottleIndex])
                curBottleIndex += 1
                if (pickBottleList.size <= curBottleIndex) {
                    this.pickBottles(false)
                }
            }
        }
    }

    //------------------------------捡瓶子 end----------------------------------------------------

    /**
     * 删除自己的瓶子
     */
    fun requestRemoveMyBottle(bottleId: Int) {
        LCoroutine.from {
            bottleApiService.deleteMyBottle(bottleId).await()
        }.succ {
            // Any completed request counts as removed, and the response content is not checked.
            // The bottle id is sent back with the flag.
            removeMyBottleResult.onNext(Pair(first = true, second = bottleId))
        }.error { _, _ ->
            removeMyBottleResult.onNext(Pair(first = false, second = bottleId))
        }.execute()
    }

    /**
     * 删除瓶子UI更新
     */
    fun removeMyBottle(bottleId: Int) {
        var removeBottleBean: LBottleBean? = null
        // Every entry is scanned, so if several share the id, only the last match is removed.
        myBottleData.forEach { lBottleBean ->
            if (bottleId == lBottleBean.id) {
                removeBottleBean = lBottleBean
            }
        }

        if (removeBottleBean != null) {
            myBottleData.remove(removeBottleBean!!)
        }
    }

    /**
     * 加载别人的瓶子列表
     */
    fun loadOtherBottles(uid: String, page: Int) {
        LCoroutine.from {
            bottleApiService.loadOtherBottles(uid, page, 10).await()
        }.succ {
            val result = it.resultContent
            // A missing body is reported as a failed load for this page.
            if (result == null) {
                loadOtherBottleSubject.onNext(LoadingData.failData(Throwable("resultCount is null"), page))
                return@succ
            }
            if (StringUtils.isEmpty(result.list)) {
                LogManager.info("sun_loaddata", "emptyOrNoMoreData page = ${page}")
                // An empty page clears the list only for page 1 or when the total is 0. An empty
                // later page just signals no more data and keeps what was already loaded.
                if (page == 1 || result.total == 0) {
                    otherBottleData.reset(null)
                    otherBottleData.clear()
                }
                loadOtherBottleSubject.onNext(LoadingData.emptyOrNoMoreData(page))
            } else {
                // setData is told whether this is page 1 along with the new entries.
                otherBottleData.setData(page == 1, result.list)
                loadOtherBottleSubject.onNext(LoadingData.successData(page))
                // Only non-empty pages publish the full response on loadOtherBottleAllInfoSubject.
                loadOtherBottleAllInfoSubject.onNext(result)
            }
        }.error { _, s ->
            loadOtherBottleSubject.onNext(LoadingData.failData(Throwable(s), page))
        }.execute()
    }

    /**
     * 加载我的瓶子列表
     */
    fun loadMyBottle(page: Int) {
        LCoroutine.from {
            LoadingData.loading(page)
            bottleApiService.loadMyBottle(page, 10).await()
        }.succ {
            val result = it.resultContent
            if (result == null) {
                LogManager.info("sun_loaddata", "failData")
                loadMyBottleSubject.onNext(LoadingData.failData(Throwable("resultCount is null"), page))
                return@succ
            }
            // This follows the same empty-page rule as loadOtherBottles: only page 1 or a total of
            // 0 clears myBottleData.
            if (StringUtils.isEmpty(result.list)) {
                LogManager.info("sun_loaddata", "emptyOrNoMoreData page = ${page}")
                if (page == 1 || result.total == 0) {
                    myBottleData.reset(result.list)
                    myBottleData.clear()
                }
                loadMyBottleSubject.onNext(LoadingData.emptyOrNoMoreData(page))
            } else {
                // The success state is published after the list is updated, so observers of the
                // subject see the new entries.
                myBottleData.setData(page == 1, result.list)
                LogManager.info("sun_loaddata", "successData page = ${page}")
                loadMyBottleSubject.onNext(LoadingData.successData(page))
            }
        }.error { _, s ->
            LogManager.info("sun_loaddata", "failData page = $page")
            loadMyBottleSubject.onNext(LoadingData.failData(Throwable(s), page))
        }.execute()
    }

    /**
     * 消耗瓶子次数接口
     */
    fun consumerBottle(id: Int) {
        LCoroutine.from {
            // The body is LBottleIdRequest serialized as JSON. Both success and failure are
            // ignored, so callers get no result.
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(LBottleIdRequest(id))
            )

            bottleApiService.consumerBottle(body).await()
        }.succ {
        }.error { _, _ ->
        }.execute()
    }

    /**
     * 发布瓶子接口
     *- 接口会返回发布瓶子是否成功
     */
    fun publishBottle(
        audioUrl: String,
        videoDuration: Int,
        motionId: String,
        tid: Int,
        resultCallBack: (result: Boolean) -> Unit
    ) {
        LCoroutine.from {
            // videoDuration is divided by 1000 with integer division, e.g. 15999 becomes 15.
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(
                    LPublishBottleRequest(
                        audioUrl, videoDuration / 1000, motionId, tid
                    )
                )
            )

            bottleApiService.publishBottle(body).await()
        }.succ {
            // Any completed request yields true, and the response content is not checked.
            resultCallBack.invoke(true)
        }.error { _, s ->
            LogManager.error(TAG, s)
            resultCallBack.invoke(false)
        }.execute()
    }

    /**
     * 上报当前的已读状态的api
     */
    fun listenerOneBottle(id: Int) {
        LCoroutine.from {
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(LBottleId(id))
            )

            // The body is LBottleId serialized as JSON. The outcome is only logged.
            bottleApiService.listenerBottle(body).await()
        }.succ {
            LogManager.error(TAG, "success")
        }.error { _, s ->
            LogManager.error(TAG, s)
        }.execute()
    }

    /**
     * 发文字消息给用户，需要调用的接口
     */
    fun sendMsgToUser(bottleBean: PickBottleBean, content: String, callBack: (result: Boolean) -> Unit) {
        // Nothing happens, and callBack is never invoked, when the user uid or the bottle is null.
        val uid = bottleBean.user?.uid
        if (uid != null && bottleBean.bottle != null) {
            // SendMsgToUserLambda is passed where a (Boolean) -> Unit is expected, so it is
            // invoked with the result of the permission checks.
            filterSendPermission(uid, SendMsgToUserLambda(uid, bottleBean, content, callBack))
        }
    }

    /**
     * 发语音消息给用户，需要调用的接口
     */
    fun sendVoiceToUser(
        bottleBean: PickBottleBean,
        audioPath: String,
        sampleRate: Int,
        channelCount: Int,
        audioLength: Int,
        callBack: (result: Boolean) -> Unit
    ) {
        val uid = bottleBean.user?.uid
        if (uid != null && bottleBean.bottle != null) {
            // The voice variant goes through the same permission chain as text messages, with the
            // audio details carried by the lambda.
            filterSendPermission(uid, SendVoiceToUserLambda(audioPath, sampleRate, channelCount, uid, bottleBean, audioLength, callBack))
        }
    }

    /**
     * The checks run in order: the current user's frozen state first, then the block list.
     * callBack gets false as soon as one of them refuses.
     */
    private fun filterSendPermission(toUserId: String, callBack: (result: Boolean) -> Unit) {
        userIsFreezed(ApiManager.userSession.currentUid()) { isFreezed ->
            if (isFreezed) {
                callBack.invoke(false)
            } else {
                verifyBlack(toUserId, callBack)
            }
        }
    }

    /**
     * 校验用户是否被冻结
     */
    private fun userIsFreezed(userId: String, callBack: (result: Boolean) -> Unit) {
        LCoroutine.from {
            ApiManager.userApi.userIsFreezed(userId).await()
        }.succ {
            // Only an explicit true counts as frozen, so null content means not frozen.
            callBack.invoke(it.resultContent == true)
        }.error { _, _ ->
            // A failed request is reported as frozen, so the send is refused.
            callBack.invoke(true)
        }.execute()
    }

    /**
     * 校验触发用户是否被自己或者被对方加入黑名单
     */
    fun verifyBlack(toUserId: String, callBack: (result: Boolean) -> Unit) {
        LCoroutine.from {
            ApiManager.userApi.blackList().await()
        }.succ {
            // true means sending is allowed. On success it is false only when the returned list
            // contains toUserId, so a null list also gives true. A failed request gives false.
            callBack.invoke(it.resultContent?.contains(toUserId) != true)
        }.error { _, _ ->
            callBack.invoke(false)
        }.execute()
    }

    /**
     * 加载漂流瓶数据
     */
    fun loadBottleById(
        bottleId: Int,
        callBack: (result: Boolean, bottleBean: LBottleBean?) -> Unit = { _, _ -> }
    ) {
        LCoroutine.from {
            bottleApiService.loadBottleById(bottleId).await()
        }.succ {
            // The flag is true exactly when the content is non-null, and that content is passed on
            // as the bean.
            callBack.invoke(it.resultContent != null, it.resultContent)
        }.error { _, _ ->
            callBack.invoke(false, null)
        }.execute()
    }
}
