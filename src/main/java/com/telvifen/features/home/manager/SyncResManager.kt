/*
 * Keeps one shared instance that reacts to login events by syncing avatar data between the device
 * and the server, and offers callback-style fetches for user, other-user, hulua and goods
 * resources. Save paths first rebuild the current components from Live2dHistoryManager's
 * curOptIndexMap through preProcessCurOptInfo. They then split the result into face and suit
 * lists, hand those to HomeManager, reset undo history, and post them with ProviderSaveResRequest
 * behind a loading dialog. Results reach callers through callbacks and through the userResResult,
 * saveResResult and remoteAvatarCoverLocal subjects. Each network call is an LCoroutine chain of
 * from, succ, error and execute.
 */
package com.telvifen.features.home.manager

import android.util.ArrayMap
import com.telvifen.init.LoginSettingActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LCoroutine
import com.message.presentation.components.LogManager
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.DecorComponent
import com.message.presentation.model.response.LAllGoodsInfoRes
import com.message.presentation.model.response.LLive2dResource
import com.message.presentation.model.response.LUserResConfig
import com.message.presentation.model.response.Parameter
import com.message.presentation.model.response.UserComponent
import com.message.presentation.util.Constants
import com.message.presentation.util.DialogUtil
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils

class SyncResManager {

    private var tag = "SyncResManager"

    companion object {
        /**
         * Created with the companion, so the login observer in init is registered when the
         * companion is first used; inst returns this same object on every call.
         */
        private val syncResManager = SyncResManager()
        fun inst(): SyncResManager = syncResManager
    }


    init {
        // Runs on each login event: null is ignored and false does nothing. On true, a user with a
        // local avatar pulls remote data and sets HomeManager's user id; otherwise local data is
        // pushed to the server.
        ApiManager.loginEvent().observe {

            it?.let {
                when (it) {
                    true -> {
                        if (ApiManager.userInfo().hasLocalAvatar()) {
                            syncRemoteDataToLocalWhenLoginSucc()
                            HomeManager.getInstance().setUserId(ApiManager.userId())
                        } else {
                            syncLocalDataToRemoteWhenLoginSucc()
                        }

                    }
                    false -> {
                    }
                }
            }

        }
    }

    /**
     * 登录成功后触发同步远端数据到本地
     */
    private fun syncRemoteDataToLocalWhenLoginSucc() {
        // These guards stop the sync when no activity is on top, when LoginSettingActivity is on
        // top, or when the user is logged out. syncLocalDataToRemoteWhenLoginSucc checks the same
        // three conditions in the same order.
        if (ApiManager.activityMonitor().topActivity == null) {
            return
        }
        if (ApiManager.activityMonitor().topActivity is LoginSettingActivity) {
            return
        }
        if (!ApiManager.isLogin()) {
            return
        }

        // topActivity is read again here, and the !! relies on it still being non-null after the
        // check above.
        HomeManager.getInstance().syncWithLoading(
            ApiManager.activityMonitor().topActivity!!,
            ApiManager.userId()
        ) {
            // Subscribers of remoteAvatarCoverLocal, or of avatarSyncEvent, receive 1 once
            // syncWithLoading calls back.
            remoteAvatarCoverLocal.onNext(1)
        }

    }

    /**
     * 登录成功后触发同步本地数据到远端
     */
    fun syncLocalDataToRemoteWhenLoginSucc() {
        if (ApiManager.activityMonitor().topActivity == null) {
            return
        }
        if (ApiManager.activityMonitor().topActivity is LoginSettingActivity) {
            return
        }
        if (!ApiManager.isLogin()) {
            return;
        }
        var loadingDialog = LoadingDialog(
            ApiManager.activityMonitor().topActivity,
            "上传本地人物数据中..."
        )

        // The dialog opens before the upload and is closed in both succ and error. The request's
        // result is used for nothing else.
        DialogUtil.showDialog(loadingDialog)
        LCoroutine.from { SyncLocalDataRequest()() }
            .succ { DialogUtil.hideDialog(loadingDialog) }
            .error { _, _ -> DialogUtil.hideDialog(loadingDialog) }
            .execute()


    }


    /**
     * Emits only from getUserResource's success path with non-null content, and only after the
     * callback has run.
     */
    var userResResult = PublishSubject<LUserResConfig>()


    fun getUserResource(
        gender: Int,
        callBack: (Boolean, LUserResConfig?) -> Unit
    ) {
        LCoroutine.from {
            UserResourceRequest(
                gender
            )()
        }.succ {
            // A null resultContent counts as failure: a toast, a false callback, and no emission
            // on userResResult.
            if (it.resultContent == null) {
                ToastUtils.makeText("获取资源失败", 2).show()
                callBack(false, null)
                return@succ
            }
            callBack(true, it.resultContent as LUserResConfig)
            userResResult.onNext(it.resultContent!!)
        }.error { _, _ ->
            callBack(false, null)
        }.execute()

    }

    /**
     * hashCode is passed back unchanged as the first callback argument. The success flag is true
     * exactly when resultContent is non-null.
     */
    fun getOtherUserResource(hashCode: Int, uid: String, gender: Int, callBack: (Int, Boolean, LUserResConfig?) -> Unit) {
        LCoroutine.from { otherUserResourceFetch(gender, uid) }
            .succ { callBack(hashCode, it.resultContent != null, it.resultContent) }
            .error { _, _ -> callBack(hashCode, false, null) }
            .execute()
    }

    /**
     * Emits true only after a successful providerSaveResAction. A failed save emits nothing.
     */
    var saveResResult = PublishSubject<Boolean>()

    var remoteAvatarCoverLocal = EventSubject<Int>()

    /**
     * Returns the same subject as remoteAvatarCoverLocal, so both names see the same events.
     */
    val avatarSyncEvent: EventSubject<Int> get() = remoteAvatarCoverLocal


    fun getHuluaResource(callBack: (Boolean, LLive2dResource?) -> Unit) {
        LCoroutine.from { huluaResourceFetch() }
            .succ { callBack(it.resultContent != null, it.resultContent) }
            .error { _, _ -> callBack(false, null) }
            .execute()
    }

    /**
     * Fetches without a gender. The overload below passes one to genderGoodsInfoResourceFetch.
     */
    fun getGoodsInfoResource(callBack:(Boolean,LAllGoodsInfoRes?)->Unit){
        LCoroutine.from { goodsInfoResourceFetch() }
                .succ { callBack(it.resultContent != null, it.resultContent) }
                .error { _, _ -> callBack(false, null) }
                .execute()
    }

    fun getGoodsInfoResource(gender: Int,callBack:(Boolean,LAllGoodsInfoRes?)->Unit){
        LCoroutine.from { genderGoodsInfoResourceFetch(gender) }
                .succ { callBack(it.resultContent != null, it.resultContent) }
                .error { _, _ -> callBack(false, null) }
                .execute()
    }


    /**
     * Updates HomeManager's suit and face lists and resets history, but unlike
     * providerSaveFaceSettingResult it sends nothing to the server and logs no analytics.
     */
    fun providerSaveInitSettingResult() {
        val allComponents = preProcessCurOptInfo()
        val suitComponents = mutableListOf<UserComponent>()
        val faceComponents = mutableListOf<UserComponent>()
        allComponents.forEach {

            // A null type is tested as "". A component whose type passes both checks is added to
            // both lists.
            if (HomeManager.getInstance().isFaceComponentType((it.type ?: ""))) {
                faceComponents.add(it)
            }
            if (HomeManager.getInstance().isSuitComponentType((it.type ?: ""))) {
                suitComponents.add(it)
            }

        }
        HomeManager.getInstance().setSuitComponents(suitComponents)
        HomeManager.getInstance().setFaceComponents(faceComponents)
        //初始化撤销步骤的UI足迹
        Live2dHistoryManager.inst().resetCurOptHistory()
        Live2dHistoryManager.inst().clearUndoRedoHistoryInfo()

    }

    fun providerSaveFaceSettingResult(
        resultCallback: () -> Unit
    ) {
        val allComponents = preProcessCurOptInfo()
        val suitComponents = mutableListOf<UserComponent>()
        val faceComponents = mutableListOf<UserComponent>()
        var analyticsQuery = HashMap<String, String?>()
        allComponents.forEach {
            if (HomeManager.getInstance().isFaceComponentType((it.type ?: ""))) {
                faceComponents.add(it)
            }
            if (HomeManager.getInstance().isSuitComponentType((it.type ?: ""))) {
                suitComponents.add(it)
            }
            // A later component of the same type overwrites the earlier id. A type never seen
            // leaves its key absent, so logEvent gets null for it.
            if (it.type == "Hair") {
                analyticsQuery["hairId"] = it.typeId
            } else if (it.type == "Face") {
                analyticsQuery["faceId"] = it.typeId
            } else if (it.type == "Clothes") {
                analyticsQuery["clothId"] = it.typeId
            } else if (it.type in Constants.EYES_TYPE) {
                analyticsQuery["eyeId"] = it.typeId
            }
        }
        ApiManager.analytics().logEvent(
            "finishDecorate",
            "faceId",
            analyticsQuery["faceId"],
            "hairId",
            analyticsQuery["hairId"],
            "clothId",
            analyticsQuery["clothId"],
            "eyeId",
            analyticsQuery["eyeId"]
        )
        HomeManager.getInstance().setSuitComponents(suitComponents)
        HomeManager.getInstance().setFaceComponents(faceComponents)
        //初始化撤销步骤的UI足迹
        Live2dHistoryManager.inst().resetCurOptHistory()
        Live2dHistoryManager.inst().clearUndoRedoHistoryInfo()
        // Sends both the suit and the face lists, after the local state and history have been
        // reset.
        providerSaveResAction(suitComponents, faceComponents, resultCallback = resultCallback)

    }

    /** Saving the dress-up page: the worn suit and the face. */
    fun syncWearRes(resultCallback: () -> Unit) = providerSaveFaceSettingResult(resultCallback)

    /** Saving the face editor: the face alone. */
    fun syncFaceRes(resultCallback: () -> Unit) = providerSaveWearSettingResult(resultCallback)

    /**
     * Keeps only face components and clears only the face undo history. The suit list goes to the
     * request as null.
     */
    fun providerSaveWearSettingResult(resultCallback: () -> Unit) {
        val allComponents = preProcessCurOptInfo()
        val faceComponents = mutableListOf<UserComponent>()
        allComponents.forEach {
            if (HomeManager.getInstance().isFaceComponentType(it.type ?: "")) {
                faceComponents.add(it)
            }

        }
        HomeManager.getInstance().setFaceComponents(faceComponents)
        //单独清除换装页面撤销步骤的UI足迹
        Live2dHistoryManager.inst().clearFaceUndoRedoHistoryInfo()
        providerSaveResAction(null, faceComponents, resultCallback)
    }


    private fun providerSaveResAction(
        suitComponents: List<UserComponent>?,
        faceComponents: List<UserComponent>,
        resultCallback: () -> Unit = {}
    ) {


        // Both early returns still invoke resultCallback, so the caller finishes even when no
        // dialog is shown and nothing is saved.
        if (ApiManager.activityMonitor().topActivity == null) {
            resultCallback.invoke()
            return
        }
        if (!ApiManager.isLogin()) {
            resultCallback.invoke()
            return
        }

        var loadingDialog = LoadingDialog(
            ApiManager.activityMonitor().topActivity,
            "保存中..."
        )

        DialogUtil.showDialog(loadingDialog)

        LCoroutine.from {
            ProviderSaveResRequest(
                suitComponents?.toMutableList(),
                faceComponents.toMutableList()
            )()
        }.succ {
            // The dialog is hidden on both success and error, each with its toast. saveResResult
            // happens only on success.
            DialogUtil.hideDialog(loadingDialog)
            // The callback runs before saveResResult emits and before the success toast.
            resultCallback.invoke()
            saveResResult.onNext(true)
            ToastUtils.makeText("保存成功", 0).show()

        }
            .error { _, _ ->
                DialogUtil.hideDialog(loadingDialog)
                resultCallback.invoke()
                ToastUtils.makeText("保存失败", 2).show()
            }.execute()


    }

    /**
     * 根据本地的撤销栈保存的所有操作组合构建 ArrayList<UserComponent>
     */
    fun buildUserComponents() = preProcessCurOptInfo()

    /**
     * Gives the same result as buildUserComponents, rebuilt from the history map on each call.
     */
    fun getAllUserComponents() = preProcessCurOptInfo()

    fun preProcessCurOptInfo(): List<UserComponent> {


        // arrayMap maps trimmed style keys to components, and paramsArrayMap groups the built
        // parameters under their key prefix.
        val arrayMap = ArrayMap<String, DecorComponent?>()
        val paramsArrayMap = ArrayMap<String, ArrayList<Parameter>>()
        Live2dHistoryManager.inst().curOptIndexMap.entries.forEach {
            // Dress keys (ending in "D", e.g. "THairD") never contribute a component or a parameter.
            if (it.key.endsWith("D")) {
                return@forEach
            }
            // A key that neither ends in "S" nor contains "P" adds nothing.
            if (it.key.endsWith("S")) {
                LogManager.info(tag, "{" + it.key + "," + it.value + ";")
                // The last character of a style key is dropped to form the component key, e.g.
                // "THairDhair_1S" becomes "THairDhair_1". A later key with the same trimmed form
                // overwrites the earlier one. A value missing from the component map is stored as
                // null and skipped below.
                arrayMap[it.key.substring(0, it.key.length - 1)] =
                    HomeManager.getInstance().getComponentValueMap()[it.value]
            }
            // A style key that also contains "P" goes through both branches. A parameter is only
            // built when the full key exists in the param map.
            if (it.key.contains("P") && HomeManager.getInstance().getParamMap()
                    .containsKey(it.key)
            ) {
                val originParam = HomeManager.getInstance().getParamMap()[it.key]!!
                // The stored value is parsed with toInt, so a non-numeric value throws
                // NumberFormatException and aborts the whole rebuild.
                val newParam = originParam.newParam(originParam.convert(it.value.toInt()))
                // Parameters are grouped by the text before the first "P", e.g. "THairDhair_1Pa"
                // goes under "THairDhair_1". They attach to a component only if that prefix equals
                // a trimmed style key.
                val index = it.key.indexOf("P")
                val prefix = it.key.substring(0, index)
                // Appends to an existing group or starts a new one. For example, "XPa" and then
                // "XPb" both land in the list under "X", in iteration order.
                if (paramsArrayMap.containsKey(prefix)) {
                    paramsArrayMap[prefix]!!.add(newParam)
                } else {
                    val newParams = ArrayList<Parameter>()
                    newParams.add(newParam)
                    paramsArrayMap[prefix] = newParams
                }

            }


        }
        val list = mutableListOf<UserComponent>()
        arrayMap.entries.forEach {
            LogManager.info(tag, "{" + it.key + "," + it.value + ";")
            // Entries whose component was missing are skipped. paramsArrayMap[it.key] is null when
            // no parameter shares this key's prefix.
            it.value?.let { component ->
                list.add(component.toUserComponent(paramsArrayMap[it.key]))
            }
        }

        // The list follows ArrayMap's iteration order, not the order of curOptIndexMap.
        return list

    }


}
