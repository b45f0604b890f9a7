package com.telvifen.features.home.manager

import android.app.Activity
import android.content.Context
import android.util.ArrayMap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.mivino.hulua.Hulua
import com.telvifen.R
import com.telvifen.general.MainActivity
import com.telvifen.model.response.LEngineResource
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.DecoItem
import com.message.presentation.model.response.DecorComponent
import com.message.presentation.model.response.Expression
import com.message.presentation.model.response.LAllGoodsInfoRes
import com.message.presentation.model.response.LLive2dResource
import com.message.presentation.model.response.LUserResConfig
import com.message.presentation.model.response.Motion
import com.message.presentation.model.response.Parameter
import com.message.presentation.model.response.Suit
import com.message.presentation.model.response.UserComponent
import com.message.presentation.util.DialogUtil
import com.message.presentation.view.dialog.LoadingDialog

/**
 * The avatar of the home page: the engine's base resources (avatar models, motions, expressions,
 * particle streaks), the goods on sale that dress it, and the user's own set-up (suits, face
 * components, the suit worn). The avatar of a gender has the gender as its id ("1" boy, "2" girl).
 */
class HomeManager {

    companion object {
        @JvmField
        val instance = HomeManager()

        fun getInstance() = instance

        fun get() = instance

        fun getManager() = instance

        val live2dViewManager: HomeManager get() = instance
    }

    /**
     * A tab of the dress-up panel: its type and the dresses in it.
     */
    class Tab(var type: String, var subTypes: MutableList<DecoItem>?)

    var retryResCount = 0
    var retryGoodsInfoCount = 0

    /** The id of the model the engine shows for the user on the home page; -1 before one exists. */
    var curViewId = -1
    var currentUserId = ""

    private var gender = 1
    private var live2dResource: LLive2dResource? = null
    private var allGoodsInfo: LAllGoodsInfoRes? = null
    private var userResConfig: LUserResConfig? = null
    private var engineConfig = ""
    private var expressionId = ""
    private var loaded = false
    private var loading = false
    private val loadedSubject = PublishSubject<Int>()
    private val pendingOnLoaded = mutableListOf<() -> Unit>()
    private val newGoods = HashSet<String>()

    val taskUpdateEvent = EventSubject<Int>()

    // ---------------------------------------------------------------- loading

    /**
     * Starts fetching the engine's base resources while the user is still picking a gender.
     */
    fun prepare(activity: Activity) {
        requestHuluaResource(activity) {}
    }

    /**
     * Loads everything the avatar of this gender needs (base resources, goods, the user's set-up)
     * and downloads its files; isLoaded() turns true and the loaded observers hear of it after.
     */
    fun loadResources(activity: Activity, gender: Int) {
        this.gender = gender
        loaded = false
        loading = true
        requestHuluaResource(activity) {
            requestGoodsInfo(activity, gender) {
                SyncResManager.inst().getUserResource(gender) { isSucc, res ->
                    if (!isSucc || res == null) {
                        loading = false
                        DialogUtil.showReqResErrorDialog { loadResources(activity, gender) }
                        return@getUserResource
                    }
                    setUserResConfig(res)
                    DownResManager.getInstance().initDownloadForShowLive2dView(res, getMotions(), getCurSuit()?.collection,
                        res.faceComponents, true) {
                        loading = false
                        loaded = true
                        AppCompanionLambda()
                        pendingOnLoaded.toList().forEach { it() }
                        pendingOnLoaded.clear()
                        loadedSubject.onNext(1)
                    }
                }
            }
        }
    }

    fun isLoaded() = loaded

    fun observeLoaded(owner: LifecycleOwner, observer: Observer<Int>) {
        loadedSubject.observe(owner, observer)
    }

    fun removeLoadedObserver(observer: Observer<Int>) {
        loadedSubject.removeObserver(observer)
    }

    /**
     * A returning user reaches the home page without the loading screen, so the avatar's
     * resources are loaded here when this process has not loaded them yet.
     */
    fun onHomeEnter(activity: Activity) {
        if (!loaded && !loading) {
            loadResources(activity, if (ApiManager.userSex == 0) gender else ApiManager.userSex)
        }
    }

    fun handleResume(activity: Activity) = onHomeEnter(activity)

    private fun whenLoaded(action: () -> Unit) {
        if (loaded) action() else pendingOnLoaded.add(action)
    }

    private fun requestHuluaResource(activity: Activity, done: () -> Unit) {
        if (live2dResource != null) {
            done()
            return
        }
        val callBack: ResponseDataType<LLive2dResource> = { isSucc, res ->
            if (isSucc) {
                retryResCount = 0
                live2dResource = res
                done()
            } else if (retryResCount < 3) {
                retryResCount++
                RetryResLambda(this) { requestHuluaResource(activity, done) }.invoke()
            } else {
                retryResCount = 0
                loading = false
                DialogUtil.showReqResErrorDialog { requestHuluaResource(activity, done) }
            }
        }
        LCoroutine.from { huluaResourceFetch() }
            .succ(HuluaResourceSuccess(callBack))
            .error(HuluaResourceFailure(callBack))
            .execute()
    }

    private fun requestGoodsInfo(activity: Activity, gender: Int, done: () -> Unit) {
        val callBack: ResponseDataType<LAllGoodsInfoRes> = { isSucc, res ->
            if (isSucc) {
                retryGoodsInfoCount = 0
                allGoodsInfo = res
                done()
            } else if (retryGoodsInfoCount < 3) {
                retryGoodsInfoCount++
                RetryGoodsInfoLambda(this) { requestGoodsInfo(activity, gender, done) }.invoke()
            } else {
                retryGoodsInfoCount = 0
                loading = false
                DialogUtil.showRetryLoadGoodsDialog(activity, "取消", {}) { requestGoodsInfo(activity, gender, done) }
            }
        }
        LCoroutine.from { genderGoodsInfoResourceFetch(gender) }
            .succ(GenderGoodsInfoResourceSuccess(callBack))
            .error(GenderGoodsInfoResourceFailure(callBack))
            .execute()
    }

    /**
     * Fetches the goods of every gender when the dress-up panel opens without them.
     */
    fun requestAllGoodsInfo(activity: Activity) {
        val callBack: ResponseDataType<LAllGoodsInfoRes> = { isSucc, res ->
            if (isSucc) {
                allGoodsInfo = res
            } else {
                DialogUtil.showRetryLoadGoodsDialog(activity, "取消", {}) { requestAllGoodsInfo(activity) }
            }
        }
        LCoroutine.from { goodsInfoResourceFetch() }
            .succ(GoodsInfoResourceSuccess(callBack))
            .error(GoodsInfoResourceFailure(callBack))
            .execute()
    }

    /**
     * After a sign-in on a device that had an avatar, the user's saved set-up replaces the local
     * one; callback runs once its files are downloaded.
     */
    fun syncWithLoading(activity: Activity, uid: String, callback: () -> Unit) {
        val dialog = LoadingDialog(activity, "同步人物数据中...")
        DialogUtil.safeShow(activity, dialog)
        val sex = if (ApiManager.userSex == 0) gender else ApiManager.userSex
        SyncResManager.inst().getOtherUserResource(uid.hashCode(), uid, sex) { _, isSucc, res ->
            if (!isSucc || res == null) {
                DialogUtil.safeDismiss(dialog)
                DialogUtil.showReqResErrorDialog { syncWithLoading(activity, uid, callback) }
                return@getOtherUserResource
            }
            gender = sex
            setUserResConfig(res)
            DownResManager.getInstance().initDownloadForShowLive2dView(res, getMotions(), getCurSuit()?.collection,
                res.faceComponents, false) {
                DialogUtil.safeDismiss(dialog)
                callback()
            }
        }
    }

    fun setUserId(uid: String) {
        currentUserId = uid
    }

    private fun setUserResConfig(res: LUserResConfig) {
        userResConfig = res
        Live2dHistoryManager.inst().resetCurOptHistory()
        keepSavedLook()
    }

    /**
     * The look as loaded or saved is what the dress-up panels start from and go back to when
     * their changes are dropped (entering the wear or face panel restores it).
     */
    private fun keepSavedLook() {
        Live2dHistoryManager.inst().createWearSnapChat()
        Live2dHistoryManager.inst().createOriginWearSnapChat()
    }

    fun getUserResConfig() = userResConfig

    fun getLive2dResource() = live2dResource

    fun getAllGoodsInfo() = allGoodsInfo

    // ---------------------------------------------------------------- the engine resource

    /**
     * Builds the engine resource of the user wearing the suit suitId, downloads its files and hands
     * it over with its config string (waiting for the resources when they are still loading).
     */
    fun loadEngine(suitId: String, callback: (LEngineResource, String) -> Unit) {
        whenLoaded {
            val res = userResConfig ?: return@whenLoaded
            val suit = getSuitMap()[suitId] ?: getCurSuit()
            wear(res, suit, callback)
        }
    }

    fun loadEngineResource(suitId: String, callback: (LEngineResource, String) -> Unit) = loadEngine(suitId, callback)

    fun requestEngineResource(suitId: String, callback: (LEngineResource, String) -> Unit) = loadEngine(suitId, callback)

    fun getEngineResource(suitId: String, callback: (LEngineResource, String) -> Unit) = loadEngine(suitId, callback)

    fun requestEngine(suitId: String, callback: (LEngineResource, String) -> Unit) = loadEngine(suitId, callback)

    fun loadSuitModel(suitIndex: Int, callback: (LEngineResource, String) -> Unit) = loadEngine(suitIndex.toString(), callback)

    /**
     * The user's avatar wearing the given components in place of the worn suit.
     */
    fun wearComponents(modelId: Int, components: MutableList<UserComponent>, callback: (LEngineResource, String) -> Unit) {
        whenLoaded {
            val res = userResConfig ?: return@whenLoaded
            wear(res, Suit(components), callback)
        }
    }

    private fun wear(res: LUserResConfig, suit: Suit?, callback: (LEngineResource, String) -> Unit) {
        val resource = LEngineResource(res, suit, getMotions(), res.faceComponents)
        DownResManager.getInstance().initDownloadForShowLive2dView(res, getMotions(), suit?.collection, res.faceComponents, false) {
            engineConfig = resource.toConfigString()
            callback(resource, engineConfig)
        }
    }

    /**
     * The config string of the engine resource built last, which the engine applies before it
     * creates a model.
     */
    fun getEngineConfig() = engineConfig

    fun getCurrentResId() = getCurSuitId()

    fun getCurrentModel() = getCurSuitId()

    fun currentModel() = getCurSuitId()

    fun getCurrentConfig() = getCurSuitId()

    fun getInstance() = getCurSuitId()

    val engineResource: String get() = getCurSuitId()

    val currentKey: String get() = getCurSuitId()

    // ---------------------------------------------------------------- models

    fun setCurModelId(id: Int) {
        curViewId = id
    }

    fun setCurrentModelId(id: Int) = setCurModelId(id)

    fun getMyModelId() = curViewId

    fun getModelId() = curViewId

    fun getCurrentModelId() = curViewId

    fun currentModelId() = curViewId

    /**
     * Text on the model is drawn in the home page's style only while the home page is on top.
     */
    fun setShowTextStyle(modelId: Int) {
        Hulua.getInstance().player.setTextStyle(modelId, if (ApiManager.topActivity is MainActivity) 1 else 0)
    }

    /** The gender of the avatar, "1" boy or "2" girl. */
    fun currentState() = gender.toString()

    val shareInfo: String get() = ApiManager.getUserName()

    // ---------------------------------------------------------------- motions and expressions

    /** The motions of an avatar; the user's own by default. */
    fun getMotions(avatarId: String = userResConfig?.avatarId ?: gender.toString()): List<Motion> =
        live2dResource?.models?.firstOrNull { it.avatarId == avatarId }?.motions ?: emptyList()

    fun getMotionList(avatarId: String) = getMotions(avatarId)

    fun getMotionsByAvatar(avatarId: String) = getMotions(avatarId)

    fun filterMotions(avatarId: String) = getMotions(avatarId)

    fun avatarPath(avatarId: String) = getMotions(avatarId)

    fun motionList() = getMotions()

    val idleMotions: List<Motion> get() = getMotions()

    /**
     * The motion the user's actions name for this event (the first motion of the action's
     * triggers that the avatar of this gender has), else any motion of that avatar.
     */
    private fun actionMotion(sex: String, actionName: String): Motion? {
        val motions = getMotions(sex)
        val ids = userResConfig?.actions?.firstOrNull { it.name == actionName }?.triggers?.flatMap { it.value ?: emptyList() }
        return motions.firstOrNull { ids?.contains(it.motionId) == true } ?: motions.randomOrNull()
    }

    fun getSexMotion(sex: String) = actionMotion(sex, "greet")

    fun getMotionByPraise(sex: String) = actionMotion(sex, "praise")

    fun getMotionByWave(sex: String) = actionMotion(sex, "wave")

    fun getMotionByOnMic(sex: String) = actionMotion(sex, "onMic")

    fun getMotionByOffMic(sex: String) = actionMotion(sex, "offMic")

    fun expressionList(modelId: Int): List<Expression> =
        live2dResource?.models?.firstOrNull { it.avatarId == (userResConfig?.avatarId ?: gender.toString()) }?.expressions ?: emptyList()

    /** The expression the poster panel chose, restored on the model when the poster is left. */
    fun setResetExpressionId(id: String) {
        expressionId = id
    }

    fun getExpressionId() = expressionId

    // ---------------------------------------------------------------- suits and components

    fun getSuits(): List<Suit> = userResConfig?.suits ?: emptyList()

    /** The suits by id, which is their index as a string. */
    fun getSuitMap(): Map<String, Suit> = getSuits().withIndex().associate { it.index.toString() to it.value }

    fun getCurSuitIndex() = userResConfig?.currentIndex ?: 0

    fun getCurrentSuitIndex() = getCurSuitIndex()

    fun setCurSuitIndex(index: Int) {
        userResConfig?.currentIndex = index
    }

    fun selectIndex(index: Int) = setCurSuitIndex(index)

    fun getCurSuitId() = getCurSuitIndex().toString()

    private fun getCurSuit(): Suit? = getSuits().getOrNull(getCurSuitIndex())

    /** The worn suit now holds these components; a changed suit is no longer a default one. */
    fun setSuitComponents(components: List<UserComponent>) {
        getCurSuit()?.let {
            it.collection = components
            it.isDefault = false
        }
    }

    /** Every save sets the face last, so the look saved becomes the one kept. */
    fun setFaceComponents(components: List<UserComponent>) {
        userResConfig?.faceComponents = components.toMutableList()
        keepSavedLook()
    }

    fun getCurStyleComponents() = userResConfig?.faceComponents

    /** Saving takes the worn suit's index, the face components and the suits by index. */
    fun getState() = this

    fun getDressId() = getCurSuitIndex()

    fun getFaceId() = userResConfig?.faceComponents

    fun getCurStyleId(): ArrayMap<Int, Suit> {
        val map = ArrayMap<Int, Suit>()
        getSuits().forEachIndexed { index, suit -> map[index] = suit }
        return map
    }

    fun setSex(sex: Int) {
        gender = sex
    }

    /** The components every suit of this avatar starts from: the default suits' and the face. */
    fun getBasicComponents(avatarId: String): List<UserComponent> {
        val res = userResConfig ?: return emptyList()
        if (res.avatarId != avatarId) return emptyList()
        return getSuits().filter { it.isDefault }.flatMap { it.collection ?: emptyList() } + (res.faceComponents ?: emptyList())
    }

    fun getComponentByType(type: String?): UserComponent? = getCurSuit()?.collection?.firstOrNull { it.type == type }

    /** Whether the list already covers the slot (the type) of the component. */
    fun isContainComponent(list: List<UserComponent>, component: UserComponent?) =
        component != null && list.any { it.type == component.type }

    fun getResPath(bean: DecorComponent) = DownResManager.getInstance().findLocalResPath(bean.componentId.orEmpty())

    // ---------------------------------------------------------------- component types and tabs

    private fun goods(): List<DecoItem> = allGoodsInfo?.list ?: emptyList()

    /** Face types are the types of the user's face components; every other type is worn. */
    fun isFaceComponentType(type: String?) = userResConfig?.faceComponents?.any { it.type == type } == true

    fun isFaceType(type: String?) = isFaceComponentType(type)

    fun isSuitComponentType(type: String?) = !isFaceComponentType(type)

    fun isWearComponentType(type: String?) = isSuitComponentType(type)

    fun isWearType(type: String?) = isSuitComponentType(type)

    fun isDecorateType(type: String?) = isSuitComponentType(type)

    /** A component without a type is never shown on the model. */
    fun isHiddenComponentType(type: String?) = type.isNullOrEmpty()

    fun isComponentTypeSupported(type: String?) = getSubTypeMap().containsKey(type)

    /** The avatar's basic pieces cannot be taken off, only replaced. */
    fun isUnselectForbidden(type: String?) =
        getBasicComponents(userResConfig?.avatarId.orEmpty()).any { it.type == type }

    /** A dress's styles may be of other component types (sub-types) than the dress's tab. */
    fun getSubTypeMap(): Map<String, String> {
        val map = HashMap<String, String>()
        goods().forEach { item ->
            item.collection?.forEach { component -> component.type?.let { map[it] = item.type.orEmpty() } }
        }
        return map
    }

    fun getTabTypeByComponentType(type: String?) = getSubTypeMap()[type] ?: type.orEmpty()

    fun getTabType(type: String?) = getTabTypeByComponentType(type)

    fun getCurComponentTypeForTabType(type: String?) = Live2dHistoryManager.inst().getCurComponentTypeForTabType(type)

    /** The tabs of the dress-up panel by name (their type), in the order of the goods. */
    fun getTabTypeMap(): Map<String, Tab> {
        val map = LinkedHashMap<String, Tab>()
        goods().forEach { item ->
            val type = item.type.orEmpty()
            map.getOrPut(type) { Tab(type, mutableListOf()) }.subTypes?.add(item)
        }
        return map
    }

    /** The tab names of the face panel ("face_type") or of the wear panel (any other). */
    fun getTabList(categoryType: String): List<String> = getTabTypeMap().filter { (_, tab) ->
        val face = tab.subTypes?.any { item -> item.collection?.any { isFaceComponentType(it.type) } == true } == true
        face == (categoryType == "face_type")
    }.keys.toList()

    fun getComponentValueMap(): Map<String, DecorComponent> {
        val map = HashMap<String, DecorComponent>()
        goods().forEach { item -> item.collection?.forEach { map[it.componentId.orEmpty()] = it } }
        return map
    }

    /** The dresses' parameters by their index key, T(tab)D(dress id)P(parameter id). */
    fun getParamMap(): Map<String, Parameter> {
        val map = HashMap<String, Parameter>()
        goods().forEach { item ->
            item.parameters?.forEach {
                map["${Live2dHistoryManager.KEY_TAB}${item.type}${Live2dHistoryManager.OPT_DRESS}${item.id}${Live2dHistoryManager.OPT_PARAMS}${it.id}"] = it
            }
        }
        return map
    }

    // ---------------------------------------------------------------- goods

    fun getGoodsBean(goodsId: String?): DecoItem? = goods().firstOrNull { it.goodsId == goodsId }

    /** A dress with goods stays locked until the user owns it (buys or wins it). */
    fun isDressLocked(goodsId: String?) = !goodsId.isNullOrEmpty() && getGoodsBean(goodsId)?.unlocked != true

    /** Whether the dress is goods the user has yet to unlock. */
    fun hasGoods(goodsId: String?) = isDressLocked(goodsId)

    fun unlockGoods(goodsId: String?) {
        goodsId?.let { getGoodsBean(it)?.unlocked = true }
    }

    /** Goods won in the lucky draw are unlocked and marked new. */
    fun unlock(goodsId: String?) {
        goodsId?.let {
            unlockGoods(it)
            newGoods.add(it)
        }
    }

    fun getDressNewIcon(goodsId: String?) = if (newGoods.contains(goodsId)) "res:///" + R.drawable.ic_dress_new else ""

    /** Every draw is unlocked: the goods are fetched again, so the dress-up panel shows them. */
    fun onUnlockAllDraw(context: Context) {
        if (context is Activity) requestGoodsInfo(context, gender) {}
    }
}
