/*
 * Applies Live2D actions (parameter values, component textures and component removals) to the view
 * selected by HomeManager.curViewId, through the Hulua Live2DManager, and records them in
 * Live2dHistoryManager. postAction handles live user actions and downloads decoration resources
 * first. postHistoryAction replays stored or suit actions from local paths, updates the current
 * history state and publishes refresh events when the action belongs to the current tab. Both
 * methods finish by playing a random motion. getInitActionByCurAction and findLastOptAction build
 * the opposite action, used to reset or undo a change.
 */
package com.telvifen.features.home.manager

import androidx.lifecycle.Observer
import com.mivino.hulua.Hulua
import com.mivino.hulua.Live2DManager
import com.telvifen.model.beans.Live2dAction
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LogManager
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.util.StringUtils

/**
 * 控制live2d 细节动作类
 */
class Live2dActionManager {

    private var TAG = "Live2dActionManager"

    /**
     * Emits the componentId, or an empty string when it is null, when a replayed or suit component
     * has the current tab type and the current typeId.
     */
    var historyActWithSameTypeIdComponent = PublishSubject<String>()
    /**
     * Emits 1 when a replayed ParamAction has the current tab type and its paramsMapTypeId equals
     * curTypeId.
     */
    var historyActWithSameTypeIdParams = PublishSubject<Int>()
    /**
     * Pair of (removed, typeId): the first value is true only for a replayed RemoveComponentAction
     * and false for replayed params and components in the current tab under another typeId.
     */
    var historyActToRefreshDress = PublishSubject<Pair<Boolean, String>>()

    /**
     * observeForever keeps the observer registered until it is removed on the subject itself,
     * since this class offers no removal method.
     */
    fun observeHistoryActToRefreshDressEvent(observer: Observer<in Pair<Boolean, String>>) {
        historyActToRefreshDress.observeForever(observer)
    }

    fun observeHistoryActToRefreshParamEvent(observer: Observer<in Int>) {
        historyActWithSameTypeIdParams.observeForever(observer)
    }

    fun observeHistoryActToRefreshStyleEvent(observer: Observer<in String>) {
        historyActWithSameTypeIdComponent.observeForever(observer)
    }


    /**
     * Emits 1 from refreshCurPanelWhenSwitchSuit when no component of the new suit belongs to the
     * current tab.
     */
    var historyActToClearDress =
        EventSubject<Int>()

    /**
     * Read once, when the shared instance is built, from the Hulua singleton.
     */
    var viewManager: Live2DManager = Hulua.getInstance().live2DManager

    /**
     * One instance is created with the class, and inst() and getInstance() return that same
     * object.
     */
    companion object {
        val actionManager = Live2dActionManager()

        fun inst() = actionManager

        fun getInstance() = actionManager
    }

    /**
     * 改变人物动作
     * @param action Live2dAction 动作对象
     * @param categoryType String 分类类型 如 水瓶座 换装--妆容--裙子
     */
    fun postAction(action: Live2dAction, categoryType: String = "") {
        // Every ParamAction updates the view at once. It is written to history only when
        // categoryType is non-empty and action.isEnd is true.
        if (action is Live2dAction.ParamAction) {
            LogManager.info(
                TAG,
                "set params, id = ${action.params.parameterId}; value = ${action.value}"
            )
            viewManager.setParamValue(
                HomeManager.getInstance().curViewId,
                action.params.parameterId,
                action.value
            )
            if (!StringUtils.isEmpty(categoryType) && action.isEnd) {
                Live2dHistoryManager.getInstance().doNewAction(categoryType, action)
            }
        } else if (action is Live2dAction.RemoveComponentAction) {
            LogManager.info(TAG, "remove component")
            // A background is cleared by setting an empty background texture, and other types are
            // cleared with removeTexture.
            if (action.bean.type == "background") {
                viewManager.setBackgroundTexture(HomeManager.getInstance().curViewId, "")
            } else {
                viewManager.removeTexture(HomeManager.getInstance().curViewId,
                    action.bean.type)
            }
            // The current component state is updated whatever categoryType is. A history entry is
            // added only when a category is given.
            Live2dHistoryManager.getInstance().removeCurComponentValue(action)

            if (!StringUtils.isEmpty(categoryType)) {
                Live2dHistoryManager.getInstance().doNewAction(categoryType, action)
            }

        } else if (action is Live2dAction.DecoComponentAction) {
            // Without network the callback receives false with the message, and the early return
            // skips the download, the history entry and the motion.
            if (!ApiManager.networkHelper.isNetworkAvailable()) {
                action.resultCallback.invoke(false, "请检查网络后，重新再试～")
                return
            }
            LogManager.info(TAG, "start download, bean info = ${action.bean.toString()}")
            // Emits (true, typeId) before the download. The download callback emits (false,
            // typeId) whether or not it succeeded.
            dressDownloadStatus.onNext(Pair(true, action.bean.typeId))
            DownResManager.getInstance().downMyComponentRes(action.bean, true) { isSucc, fullPath, msg ->

                dressDownloadStatus.onNext(Pair(false, action.bean.typeId))
                // With no current activity the result is dropped: no texture is applied and
                // resultCallback is never invoked.
                if(ApiManager.appContext.currentActivity == null) {
                    return@downMyComponentRes
                }
                ApiManager.appContext.currentActivity!!.runOnUiThread{
                    LogManager.info(
                        TAG,
                        "replaceTexture, id:${action.bean.componentId}; resPath :$fullPath "
                    )

                    if (isSucc) {
                        if (action.bean.type == "background") {
                            viewManager.setBackgroundTexture(HomeManager.getInstance().curViewId,
                                fullPath)
                        } else {
                            // Replaces directly only when the type is supported and no component
                            // type is recorded for this tab. Otherwise any recorded type's texture
                            // is removed, action.bean.type is recorded as the tab's current type,
                            // and then the texture is applied.
                            if (HomeManager.getInstance().isComponentTypeSupported(action.bean.type) && !StringUtils.isNotEmpty(Live2dHistoryManager.getInstance().getCurComponentTypeForTabType(
                                    action.bean.type))) {
                                viewManager.replaceTexture(HomeManager.getInstance().curViewId, action.bean.type, fullPath)
                            } else {
                                val type =
                                    Live2dHistoryManager.getInstance().getCurComponentTypeForTabType(action.bean.type)
                                if (StringUtils.isNotEmpty(type)) {
                                    viewManager.removeTexture(HomeManager.getInstance().curViewId, type)
                                }
                                Live2dHistoryManager.getInstance()
                                    .putCurTypeForTabType(action.bean.type)
                                viewManager.replaceTexture(HomeManager.getInstance().curViewId,
                                    action.bean.type,
                                    fullPath)
                            }
                        }
                    }

                    // Called on the UI thread for both success and failure, after any texture
                    // change.
                    action.resultCallback.invoke(isSucc, msg)
                }
            }

            // Runs as soon as the download starts, before its result is known, so the history gets
            // the entry even when the download later fails.
            if (!StringUtils.isEmpty(categoryType)) {
                Live2dHistoryManager.getInstance().doNewAction(categoryType, action)
            }
        }
        // Reached by every branch except the no-network return. For downloads it plays before the
        // new texture is applied.
        playMotionWhenChangeDecorate()
    }

    // 应用套装 或 直接将所选动作添加到套装数组中
    fun postHistoryAction(action: Live2dAction) {
        // Unlike postAction, there are no isEnd or categoryType checks. The value is applied and
        // stored through putCurParamValue every time.
        if (action is Live2dAction.ParamAction) {
            viewManager.setParamValue(HomeManager.getInstance().curViewId, action.params.parameterId,
                action.value)
            Live2dHistoryManager.getInstance().putCurParamValue(action)
            // Events go out only for the current tab: the same typeId emits 1 for a parameter
            // refresh, and any other typeId asks the dress panel to refresh with (false,
            // paramsMapTypeId).
            if (HomeManager.getInstance().getTabType(action.type) == Live2dHistoryManager.getInstance().curTabType) {
                if (action.paramsMapTypeId == Live2dHistoryManager.getInstance().curTypeId) {
                    historyActWithSameTypeIdParams.onNext(1)
                } else {
                    historyActToRefreshDress.onNext(Pair(false, action.paramsMapTypeId))
                }
            }
        } else if (action is Live2dAction.DecoComponentAction) {
            // Uses the path from HomeManager.getResPath directly, with no network check or
            // download.
            val resPath = HomeManager.getInstance().getResPath(action.bean)
            if (action.bean.type == "background") {
                viewManager.setBackgroundTexture(HomeManager.getInstance().curViewId, resPath)
            } else {
                // Same texture rule as in postAction: without a supported, unrecorded type, the
                // tab's recorded type is removed and replaced by this one.
                if (HomeManager.getInstance().isComponentTypeSupported(action.bean.type) && !StringUtils.isNotEmpty(Live2dHistoryManager.getInstance().getCurComponentTypeForTabType(
                        action.bean.type))) {
                    viewManager.replaceTexture(HomeManager.getInstance().curViewId, action.bean.type, resPath)
                } else {
                    val type =
                        Live2dHistoryManager.getInstance().getCurComponentTypeForTabType(action.bean.type)
                    if (StringUtils.isNotEmpty(type)) {
                        viewManager.removeTexture(HomeManager.getInstance().curViewId, type)
                    }
                    Live2dHistoryManager.getInstance()
                        .putCurTypeForTabType(action.bean.type)
                    viewManager.replaceTexture(HomeManager.getInstance().curViewId,
                        action.bean.type,
                        resPath)
                }
            }
            // Stores the component as the current value for its type before the panels are
            // notified.
            Live2dHistoryManager.getInstance().putCurComponentValue(action)
            if (HomeManager.getInstance().getTabType(action.bean.type) == Live2dHistoryManager.getInstance().curTabType) {
                if (action.bean.typeId == Live2dHistoryManager.getInstance().curTypeId) {
                    // A null componentId or typeId is sent as an empty string.
                    historyActWithSameTypeIdComponent.onNext(action.bean.componentId ?: "")
                } else {
                    historyActToRefreshDress.onNext(Pair(false, action.bean.typeId ?: ""))
                }
            }

        } else if (action is Live2dAction.RemoveComponentAction) {
            HomeManager.getInstance().getResPath(action.bean)
            if (action.bean.type == "background") {
                viewManager.setBackgroundTexture(HomeManager.getInstance().curViewId, "")
            } else {
                viewManager.removeTexture(HomeManager.getInstance().curViewId,
                    action.bean.type)
            }
            Live2dHistoryManager.getInstance().removeCurComponentValue(action)
            if (HomeManager.getInstance().getTabType(action.bean.type) == Live2dHistoryManager.getInstance().curTabType) {
                // Removal in the current tab always refreshes the dress panel with true and does
                // not check curTypeId.
                historyActToRefreshDress.onNext(Pair(true, action.bean.typeId ?: ""))
            }
        }
        playMotionWhenChangeDecorate()
    }

    // 刷新 人物动作（随机选取一个动作播放）
    fun playMotionWhenChangeDecorate() {
        // random() throws NoSuchElementException if getMotions() returns an empty list.
        val motion = HomeManager.getInstance().getMotions().random()
        val motionPath =
            DownResManager.getInstance().findLocalResPath(motion.motionId.orEmpty())
        // An empty path from findLocalResPath means no motion is played.
        if (StringUtils.isNotEmpty(motionPath)) {
            Hulua.getInstance()
                .live2DManager.playMotion(
                    HomeManager.getInstance().curViewId,
                    motionPath,
                    3
                );
        }
    }


    /**
     * 通过当前动作 取重置 类型动作
     * @param action Live2dAction
     * @return Live2dAction
     */
    fun getInitActionByCurAction(action: Live2dAction): Live2dAction {
        // A ParamAction resets to the initial parameter of the same type from history.
        if (action is Live2dAction.ParamAction) {
            return Live2dHistoryManager.getInstance().findInitSameTypeParams(action)
        } else if (action is Live2dAction.DecoComponentAction) {
            // An added component has no earlier state here, so its reset is a removal.
            if (action.isAdd) {
                return Live2dAction.RemoveComponentAction(action.bean)
            }
            // Dress and plain components are looked up in separate initial sets. When neither
            // holds a bean of the same type, the reset removes the component.
            val initBean = if (action.isDressAction) {
                Live2dHistoryManager.getInstance().findInitSameTypeDress(action.bean)
            } else {
                Live2dHistoryManager.getInstance().findInitSameTypeComponent(action.bean)
            }
            return if (initBean != null) {
                Live2dAction.DecoComponentAction(initBean)
            } else Live2dAction.RemoveComponentAction(action.bean)

        } else if (action is Live2dAction.RemoveComponentAction) {

            // Re-applies the removed bean, passing its isDressAction flag and true.
            return Live2dAction.DecoComponentAction(action.bean, action.isDressAction, true)
        }
        // Any other Live2dAction subtype ends in this exception.
        throw NoWhenBranchMatchedException()
    }

    /**
     * 通过当前动作 找到最后一个使用了相同操作类型的那个 动作 ps: 如 取消换装动作 或 添加装饰品的动作
     * @param categoryType String
     * @param action Live2dAction
     * @return Live2dAction
     */
    fun findLastOptAction(categoryType: String, action: Live2dAction): Live2dAction {

        // Like getInitActionByCurAction, but it looks up the latest action of the same type within
        // categoryType instead of the initial one.
        if (action is Live2dAction.ParamAction) {
            return Live2dHistoryManager.getInstance().findLastSameTypeParamAction(categoryType,
                action)
        } else if (action is Live2dAction.DecoComponentAction) {
            if (action.isAdd) {
                return Live2dAction.RemoveComponentAction(action.bean)
            }
            return Live2dHistoryManager.getInstance().findLastSameTypeComponentAction(categoryType,
                action)

        } else if (action is Live2dAction.RemoveComponentAction) {
            // Unlike the reset path, the removed bean comes back with the constructor's default
            // flags.
            return Live2dAction.DecoComponentAction(action.bean)
        }
        throw NoWhenBranchMatchedException()
    }

    // 换套装后 当前动作选项 变化的处理
    fun refreshCurPanelWhenSwitchSuit() {
        // Set when any basic component of the new suit maps to the current tab.
        var hasCurTabType = false

        // Each matching entry sends its own event, so a suit with several components in the tab
        // emits several events.
        Live2dHistoryManager.getInstance().basicComponentList.forEach {
            if (HomeManager.getInstance().getTabType(it.component.type) == Live2dHistoryManager.getInstance().curTabType) {
                hasCurTabType = true
                if (it.component.typeId == Live2dHistoryManager.getInstance().curTypeId) {
                    historyActWithSameTypeIdComponent.onNext(it.component.componentId ?: "")
                } else {
                    historyActToRefreshDress.onNext(Pair(false, it.component.typeId ?: ""))
                }
            }
        }
        // With no component in the current tab, the panel is told to clear and curTypeId is reset
        // to an empty string.
        if (!hasCurTabType) {
            historyActToClearDress.onNext(1)
            Live2dHistoryManager.getInstance().curTypeId = ""
        }
    }


    //下载装备哪一个装备 或 衣服返回给调用方 该消息
    var dressDownloadStatus =
        EventSubject<Pair<Boolean, String>>()

}
