/*
 * Keeps per-category undo/redo history for Live2d avatar edits, plus a flat string-keyed index of
 * the selected tab, dress type, style component and parameter percentages. Each category owns a
 * pair of stacks (undo, redo) and a current action that sits in neither stack. doNewAction pushes
 * the current action onto the undo stack and clears redo; undo and redo move the current action
 * between the stacks and post the restored action through Live2dActionManager. Every history
 * change emits an UndoRedoInfo with both stack sizes on undoRedoSubject. curOptIndexMap is rebuilt
 * from the current suit and style components, or from wear and face snapshots, and one shared
 * instance is exposed through the companion object.
 */
package com.telvifen.features.home.manager

import android.util.ArrayMap
import com.telvifen.model.beans.Live2dAction
import com.telvifen.model.beans.OptComponentHistoryInfo
import com.telvifen.model.beans.OptParamsHistoryInfo
import com.telvifen.model.beans.UndoRedoInfo
import com.message.presentation.components.EventSubject
import com.message.presentation.model.response.DecorComponent
import com.message.presentation.model.response.UserComponent
import com.message.presentation.util.StringUtils
import java.util.Stack

class Live2dHistoryManager {
  companion object {
    const val KEY_TAB = "T"
    const val SPLIT_SYMBOL = "@"
    const val OPT_DRESS = "D"
    const val OPT_STYLE = "S"
    const val OPT_PARAMS = "P"
    /**
     * Returned by getCurParamValue whenever the global tab key, the dress key or the parameter key
     * is absent.
     */
    const val INVALID_PARAM_VALUE = "101"

    /**
     * inst, getInstance, get and instance all return this one object.
     */
    val historyManager: Live2dHistoryManager = Live2dHistoryManager()

    fun inst(): Live2dHistoryManager {
      return historyManager
    }

    fun getInstance() = historyManager

    fun get() = historyManager

    /**
     * JvmName is needed because the property's default Java getter would be getInstance(), which
     * clashes with the function of the same name.
     */
    val instance: Live2dHistoryManager @JvmName("instanceValue") get() = historyManager

  }

  /**
   * Set by setCurTabType; getDressCurID, putDressCurId and findInitSameTypeComponent read this
   * field rather than the "T" entry of curOptIndexMap.
   */
  var curTabType = ""
  var curTypeId = ""
  /**
   * Keys are concatenations: with tab "hair", "ThairD" holds the dress typeId (say "3"),
   * "ThairD3S" holds the componentId, and "ThairD3P7" holds parameter 7 as a 0–100 percentage;
   * "T_" + category and "T" hold tab types.
   */
  var curOptIndexMap: ArrayMap<String, String> = ArrayMap()
  /**
   * Filled by createOriginWearSnapChat with wear-type components; wearFaceComponentSnapChat gets
   * the face-type ones. onCancelFaceOpt replays both.
   */
  var faceOriginComponentSnapChat: MutableList<UserComponent> = mutableListOf()
  var wearFaceComponentSnapChat: MutableList<UserComponent> = mutableListOf()
  /**
   * Filled by createWearSnapChat with wear-type components; wearSuitComponentSnapChat gets the
   * face-type ones. onCancelWearOpt replays both.
   */
  var wearOriginComponentSnapChat: MutableList<UserComponent> = mutableListOf()
  var wearSuitComponentSnapChat: MutableList<UserComponent> = mutableListOf()
  //初始化当前信息
  var basicComponentList = arrayListOf<OptComponentHistoryInfo>()
  /**
   * Raw parameter values from the initial load, searched by findInitSameTypeParams to restore a
   * parameter's starting value.
   */
  var basicParamsList = arrayListOf<OptParamsHistoryInfo>()
  /**
   * Maps the value getSubTypeMap gives for a component type to the last component type written for
   * it.
   */
  var tabTypeMapCurComponentType: ArrayMap<String, String> = ArrayMap()

  /**
   * first is the undo stack of earlier actions, second the redo stack of undone ones.
   */
  var categoryTypeMapRedoUndoList: ArrayMap<String, Pair<Stack<Live2dAction>, Stack<Live2dAction>>> = ArrayMap()
  var undoRedoSubject: EventSubject<UndoRedoInfo> = EventSubject()
  /**
   * The action currently shown for each category; undo and redo swap it with stack tops.
   */
  var categoryTypeMapundoRedoCurAction: ArrayMap<String, Live2dAction> = ArrayMap()
  var undoRedoCurAction: Live2dAction? = null


  //发送更新信息的action
  fun triggerUndoRedoChangeEvent(categoryType: String) {
    onUndoRedoChangeEvent(categoryType)
  }

  /**
   * Example on an empty category with action A: current becomes the initial action for A, which is
   * pushed, then A becomes current and observers get (1, 0).
   */
  fun doNewAction(categoryType: String, action: Live2dAction) {

    if (!categoryTypeMapRedoUndoList.containsKey(categoryType)) {
      categoryTypeMapRedoUndoList[categoryType] = Pair(Stack(), Stack())
    }

    // With an empty undo stack the current action is replaced by the initial action derived from
    // the new one, so the first undo has a baseline state to return to.
    if (categoryTypeMapRedoUndoList[categoryType]?.first?.size == 0) {
      if (categoryTypeMapundoRedoCurAction.containsKey(categoryType)) {
        categoryTypeMapundoRedoCurAction[categoryType] =
          Live2dActionManager.getInstance().getInitActionByCurAction(action)
      } else {
        categoryTypeMapundoRedoCurAction[categoryType] =
          Live2dActionManager.getInstance().getInitActionByCurAction(action)
      }

    }

    categoryTypeMapRedoUndoList[categoryType]?.first?.add(categoryTypeMapundoRedoCurAction[categoryType])

    categoryTypeMapundoRedoCurAction[categoryType] = action

    // A new action starts a fresh branch, so nothing undone before it can be redone.
    categoryTypeMapRedoUndoList[categoryType]?.second?.clear()

    onUndoRedoChangeEvent(categoryType)
  }

  private fun onUndoRedoChangeEvent(categoryType: String) {
    undoRedoSubject.onNext(
      UndoRedoInfo(
        categoryType, categoryTypeMapRedoUndoList[categoryType]?.first?.size ?: 0,
        categoryTypeMapRedoUndoList[categoryType]?.second?.size ?: 0
      )
    )
  }

  /**
   * Example: undo = [init, A], current = B; findLastOptAction posts the state preceding B, then
   * redo = [B], current = A, undo = [init], and observers get (1, 1).
   */
  fun undo(categoryType: String) {

    if (!categoryTypeMapRedoUndoList.containsKey(categoryType)) {
      return
    }

    if (categoryTypeMapRedoUndoList[categoryType]?.first?.isEmpty() == true) {
      return
    }

    // Throws if the category has stack entries but no current action.
    Live2dActionManager.getInstance()
      .postHistoryAction(
        Live2dActionManager.getInstance()
          .findLastOptAction(categoryType, categoryTypeMapundoRedoCurAction[categoryType]!!)
      )

    categoryTypeMapRedoUndoList[categoryType]?.second?.add(categoryTypeMapundoRedoCurAction[categoryType])

    categoryTypeMapundoRedoCurAction[categoryType] =
      categoryTypeMapRedoUndoList[categoryType]?.first?.pop()!!

    onUndoRedoChangeEvent(categoryType)
  }

  /**
   * Same as undo except the current action is dropped instead of pushed onto redo, so this step
   * cannot be redone.
   */
  fun undoForCancelUnlockDecor(categoryType: String) {

    if (!categoryTypeMapRedoUndoList.containsKey(categoryType)) {
      return
    }

    if (categoryTypeMapRedoUndoList[categoryType]?.first?.isEmpty() == true) {
      return
    }

    Live2dActionManager.getInstance()
      .postHistoryAction(
        Live2dActionManager.getInstance()
          .findLastOptAction(categoryType, categoryTypeMapundoRedoCurAction[categoryType]!!)
      )

    categoryTypeMapundoRedoCurAction[categoryType] =
      categoryTypeMapRedoUndoList[categoryType]?.first?.pop()!!

    onUndoRedoChangeEvent(categoryType)
  }

  /**
   * Scans the undo stack from the top for the most recent parameter action with the same type id;
   * with no match it falls back to the initial action derived from the argument.
   */
  fun findLastSameTypeParamAction(categoryType: String, action: Live2dAction.ParamAction): Live2dAction {
    if (!categoryTypeMapRedoUndoList[categoryType]?.first.isNullOrEmpty()) {
      val redoList = categoryTypeMapRedoUndoList[categoryType]?.first
      for (i in redoList!!.size - 1 downTo 0) {
        if (redoList[i] is Live2dAction.ParamAction
          && (redoList[i] as Live2dAction.ParamAction).isBelongSameTypeId(action)
        ) {
          return redoList[i]
        }
      }
    }
    return Live2dActionManager.getInstance().getInitActionByCurAction(action)
  }

  /**
   * Same top-down search as findLastSameTypeParamAction, but for component actions.
   */
  fun findLastSameTypeComponentAction(
    categoryType: String,
    action: Live2dAction.DecoComponentAction
  ): Live2dAction {
    if (!categoryTypeMapRedoUndoList[categoryType]?.first.isNullOrEmpty()) {
      val redoList = categoryTypeMapRedoUndoList[categoryType]?.first
      for (i in redoList!!.size - 1 downTo 0) {
        if (redoList[i] is Live2dAction.DecoComponentAction && (redoList[i] as Live2dAction.DecoComponentAction)
            .isBelongSameTypeId(action)
        ) {
          return redoList[i]
        }
      }
    }
    return Live2dActionManager.getInstance().getInitActionByCurAction(action)
  }

  //需要标记首页加载组件信息
  fun findInitSameTypeComponent(bean: DecorComponent): DecorComponent? {
    basicComponentList.forEach {
      if (it.optType == OPT_STYLE
        && HomeManager.getInstance().getTabTypeByComponentType(it.component.type) == curTabType
        && it.component.typeId == bean.typeId
      ) {
        return it.component.toDecorComponent()
      }
    }
    return null
  }

  /**
   * Matches the first baseline style entry in the bean's tab, whatever its typeId.
   */
  fun findInitSameTypeDress(bean: DecorComponent): DecorComponent? {
    basicComponentList.forEach {
      if (it.optType == OPT_STYLE
        && HomeManager.getInstance()
          .getTabTypeByComponentType(it.component.type) == HomeManager.getInstance()
          .getTabTypeByComponentType(bean.type)
      ) {
        return it.component.toDecorComponent()
      }
    }
    return null
  }

  /**
   * Uses the recorded starting value when type, typeId and parameter id all match; otherwise
   * newHistoryAction() with no value.
   */
  fun findInitSameTypeParams(action: Live2dAction.ParamAction): Live2dAction.ParamAction {
    basicParamsList.forEach {
      if (it.type == action.type && it.typeId == action.paramsMapTypeId && it.paramId == action.params.id) {
        return action.newHistoryAction(it.paramValue)
      }
    }
    return action.newHistoryAction()
  }

  //发送更新信息的action
  fun redo(categoryType: String) {
    if (!categoryTypeMapRedoUndoList.containsKey(categoryType)) {
      return
    }
    if (categoryTypeMapRedoUndoList[categoryType]?.second?.isEmpty() == true) {
      return
    }
    val action = categoryTypeMapRedoUndoList[categoryType]?.second?.pop()
    Live2dActionManager.getInstance().postHistoryAction(action!!)
    categoryTypeMapRedoUndoList[categoryType]?.first?.add(categoryTypeMapundoRedoCurAction[categoryType])
    categoryTypeMapundoRedoCurAction[categoryType] = action
    onUndoRedoChangeEvent(categoryType)
  }

  fun getCurrentTabType() = curTabType

  //当前 状态
  fun getCurTabTypeWithCategory(categoryType: String): String {
    return if (curOptIndexMap.containsKey("${KEY_TAB}_" + categoryType)) {
      curOptIndexMap["${KEY_TAB}_" + categoryType]!!
    } else {
      ""
    }
  }

  /**
   * Writes both the per-category key and the global "T" key; getCurStyleId, getCurParamValue and
   * putCurParamValue navigate from "T".
   */
  fun setCurTabType(categoryType: String, type: String) {
    curTabType = type
    curOptIndexMap["${KEY_TAB}_" + categoryType] = curTabType
    curOptIndexMap.put(KEY_TAB, curTabType)
  }

  /**
   * Baselines are rebuilt from the current suit's collection first, then from style components, so
   * a style component overwrites suit keys with the same tab and typeId. curOptIndexMap itself is
   * not cleared here; resetCurOptHistory does that first.
   */
  fun updateCurOptIndexMap() {
    basicComponentList.clear()
    basicParamsList.clear()
    tabTypeMapCurComponentType.clear()
    val collection = HomeManager.getInstance().getSuitMap()[HomeManager.getInstance().getCurSuitId()]?.collection
    initCurOptIndexMap(collection)
    initCurOptIndexMap(HomeManager.getInstance().getCurStyleComponents())
  }

  /**
   * A component that is both face and wear type lands in both lists.
   */
  fun createWearSnapChat() {
    val wearComponentList = SyncResManager.inst().buildUserComponents()
    val wearOriginComponentList = mutableListOf<UserComponent>()
    val wearFaceComponentList = mutableListOf<UserComponent>()
    wearComponentList.forEach {
      if (HomeManager.getInstance().isFaceType(it.type ?: "")) {
        wearFaceComponentList.add(it)
      }
      if (HomeManager.getInstance().isWearType(it.type ?: "")) {
        wearOriginComponentList.add(it)
      }
    }
    wearOriginComponentSnapChat.clear()
    wearOriginComponentSnapChat.addAll(wearOriginComponentList)
    wearSuitComponentSnapChat.clear()
    wearSuitComponentSnapChat.addAll(wearFaceComponentList)
  }

  fun createOriginWearSnapChat() {
    val wearComponentList = SyncResManager.inst().buildUserComponents()
    val wearOriginComponentList = mutableListOf<UserComponent>()
    val wearFaceComponentList = mutableListOf<UserComponent>()
    wearComponentList.forEach {
      if (HomeManager.getInstance().isFaceType(it.type ?: "")) {
        wearFaceComponentList.add(it)
      }
      if (HomeManager.getInstance().isWearType(it.type ?: "")) {
        wearOriginComponentList.add(it)
      }
    }
    faceOriginComponentSnapChat.clear()
    faceOriginComponentSnapChat.addAll(wearOriginComponentList)
    wearFaceComponentSnapChat.clear()
    wearFaceComponentSnapChat.addAll(wearFaceComponentList)
  }

  /**
   * Clearing the map also drops "T", so tab-based lookups return empty or invalid values until
   * setCurTabType runs again.
   */
  fun onCancelFaceOpt() {
    curOptIndexMap.clear()
    tabTypeMapCurComponentType.clear()
    initDecorateInitIndex(faceOriginComponentSnapChat)
    initDecorateInitIndex(wearFaceComponentSnapChat)
  }

  fun onCancelWearOpt() {
    curOptIndexMap.clear()
    tabTypeMapCurComponentType.clear()
    initDecorateInitIndex(wearOriginComponentSnapChat)
    initDecorateInitIndex(wearSuitComponentSnapChat)
  }

  /**
   * Events for both categories let observers reset their undo and redo counts to zero.
   */
  fun clearUndoRedoHistoryInfo() {
    categoryTypeMapundoRedoCurAction.clear()
    categoryTypeMapRedoUndoList.clear()
    onUndoRedoChangeEvent("face_type")
    onUndoRedoChangeEvent("wear_type")
  }

  fun clearFaceUndoRedoHistoryInfo() {
    categoryTypeMapundoRedoCurAction.remove("face_type")
    categoryTypeMapRedoUndoList.remove("face_type")
    onUndoRedoChangeEvent("face_type")
  }

  /**
   * True only when the category has a non-empty undo stack.
   */
  fun isHasOptForSuit(categoryType: String): Boolean {
    if (!categoryTypeMapRedoUndoList.containsKey(categoryType)) {
      return false
    }

    if (categoryTypeMapRedoUndoList[categoryType] == null || categoryTypeMapRedoUndoList[categoryType]?.first == null
      || categoryTypeMapRedoUndoList[categoryType]?.first.isNullOrEmpty()
    ) {
      return false
    }
    return true
  }

  fun resetCurOptHistory() {
    curOptIndexMap.clear()
    updateCurOptIndexMap()
  }

  /**
   * Returns "" unless subType is non-empty, has an entry in getSubTypeMap, and that entry has a
   * stored component type.
   */
  fun getCurComponentTypeForTabType(subType: String?): String {
    return if (!StringUtils.isEmpty(subType) && HomeManager.getInstance().getSubTypeMap().containsKey(subType!!)) {
      val key = HomeManager.getInstance().getSubTypeMap()[subType]
      if (!StringUtils.isEmpty(key) && tabTypeMapCurComponentType.containsKey(key!!)) {
        tabTypeMapCurComponentType[key] ?: ""
      } else {
        ""
      }
    } else {
      ""
    }
  }

  /**
   * A subType with no mapping is stored under ""; the cast lets a null subType be stored as the
   * value, which the declared value type forbids.
   */
  fun putCurTypeForTabType(subType: String?) {
    val key = HomeManager.getInstance().getSubTypeMap()[subType].let { it ?: "" }
    @Suppress("UNCHECKED_CAST")
    (tabTypeMapCurComponentType as MutableMap<String, String?>)[key] = subType
  }

  /**
   * Unlike initDecorateInitIndex this also records each component and parameter into the baseline
   * lists.
   */
  fun initCurOptIndexMap(collection: List<UserComponent>?) {
    collection?.forEach { component ->
      val dressIndexKey = "${KEY_TAB}${HomeManager.getInstance().getTabTypeByComponentType(component.type)}$OPT_DRESS"
      curOptIndexMap[dressIndexKey] = component.typeId.toString()

      val styleIndexKey =
        "${KEY_TAB}${HomeManager.getInstance().getTabTypeByComponentType(component.type)}$OPT_DRESS${component.typeId}$OPT_STYLE"
      curOptIndexMap[styleIndexKey] = component.componentId ?: ""

      basicComponentList.add(OptComponentHistoryInfo(OPT_STYLE, component))

      component.parameters?.forEach { parameter ->
        val paramsIndexKey =
          "${KEY_TAB}${HomeManager.getInstance().getTabTypeByComponentType(component.type)}$OPT_DRESS${component.typeId}$OPT_PARAMS${parameter.id}"
        // Converts to a percentage of the range and truncates: value 0.5 in [0, 1] gives 50, value
        // -0.2 in [-1, 1] gives 40.
        val paramValue = ((parameter.value - parameter.min) / (parameter.max - parameter.min) * 100).toInt()
        curOptIndexMap[paramsIndexKey] = paramValue.toString()
        basicParamsList.add(
          OptParamsHistoryInfo(
            HomeManager.getInstance().getTabTypeByComponentType(component.type),
            component.typeId ?: "",
            parameter.id ?: "", parameter.value
          )
        )
      }
      putCurTypeForTabType(component.type)
    }
  }

  /**
   * Restores index keys only; baseline lists stay untouched.
   */
  fun initDecorateInitIndex(collection: List<UserComponent>?) {
    collection?.forEach { component ->
      val dressIndexKey =
        "${KEY_TAB}${HomeManager.getInstance().getTabTypeByComponentType(component.type)}${OPT_DRESS}"
      curOptIndexMap[dressIndexKey] = component.typeId.toString()

      val styleIndexKey =
        "${KEY_TAB}${HomeManager.getInstance().getTabTypeByComponentType(component.type)}${OPT_DRESS}${component.typeId}${OPT_STYLE}"
      curOptIndexMap[styleIndexKey] = component.componentId ?: ""

      component.parameters?.forEach { parameter ->
        val paramsIndexKey =
          "${KEY_TAB}${HomeManager.getInstance().getTabTypeByComponentType(component.type)}${OPT_DRESS}${component.typeId}${OPT_PARAMS}${parameter.id}"
        val paramValue = ((parameter.value - parameter.min) / (parameter.max - parameter.min) * 100).toInt()
        curOptIndexMap[paramsIndexKey] = paramValue.toString()
      }
      putCurTypeForTabType(component.type)
    }
  }

  /**
   * Follows the chain "T" to tab, tab to dress typeId, then typeId to componentId; with "T" =
   * "hair" and "ThairD" = "3" it returns "ThairD3S", or "" if any link is missing.
   */
  fun getCurStyleId(): String {
    if (!curOptIndexMap.containsKey(KEY_TAB)) {
      return ""
    }
    val dressIndexKey = "${KEY_TAB}${curOptIndexMap[KEY_TAB] ?: ""}${OPT_DRESS}"
    if (!curOptIndexMap.containsKey(dressIndexKey)) {
      return ""
    }

    val styleIndexKey =
      "${KEY_TAB}${curOptIndexMap[KEY_TAB] ?: ""}$OPT_DRESS${curOptIndexMap[dressIndexKey]}$OPT_STYLE"
    if (!curOptIndexMap.containsKey(styleIndexKey)) {
      return ""
    }
    return curOptIndexMap[styleIndexKey]!!
  }

  /**
   * Same chain as getCurStyleId, ending at the parameter key for this id.
   */
  fun getCurParamValue(id: String?): String {
    if (!curOptIndexMap.containsKey(KEY_TAB)) {
      return INVALID_PARAM_VALUE
    }
    val dressIndexKey = "${KEY_TAB}${curOptIndexMap[KEY_TAB] ?: ""}${OPT_DRESS}"
    if (!curOptIndexMap.containsKey(dressIndexKey)) {
      return INVALID_PARAM_VALUE
    }

    val paramsIndexKey = "${KEY_TAB}${curOptIndexMap[KEY_TAB] ?: ""}$OPT_DRESS${curOptIndexMap[dressIndexKey]}${OPT_PARAMS}${id}"
    if (!curOptIndexMap.containsKey(paramsIndexKey)) {
      return INVALID_PARAM_VALUE
    }
    return curOptIndexMap[paramsIndexKey]!!
  }

  fun updateCurOptIndexMap(key: String, value: String) {
    curOptIndexMap[key] = value
  }

  /**
   * Expects "T" and the dress key to be set first; otherwise the template inserts "null" for the
   * typeId and writes a key no getter builds.
   */
  fun putCurParamValue(id: String?, value: String) {
    val dressIndexKey = "${KEY_TAB}${curOptIndexMap[KEY_TAB] ?: ""}${OPT_DRESS}"
    updateCurOptIndexMap(
      "${dressIndexKey}${curOptIndexMap[dressIndexKey]}${OPT_PARAMS}${id}",
      value
    )
  }

  /**
   * Uses the action's type as the tab directly and applies the same percentage conversion as
   * initCurOptIndexMap.
   */
  fun putCurParamValue(action: Live2dAction.ParamAction) {
    updateCurOptIndexMap(
      "${KEY_TAB}${action.type}${OPT_DRESS}${action.paramsMapTypeId}${OPT_PARAMS}${action.params.id}",
      "${((action.value - action.params.min) / (action.params.max - action.params.min) * 100).toInt()}"
    )
  }

  fun getDressCurID(): String {
    return if (curOptIndexMap.containsKey("$KEY_TAB$curTabType$OPT_DRESS")) {
      curOptIndexMap["$KEY_TAB$curTabType$OPT_DRESS"]!!
    } else {
      ""
    }
  }

  fun putDressCurId(id: String) {
    curOptIndexMap["$KEY_TAB$curTabType$OPT_DRESS"] = id
    updateCurOptIndexMap("$KEY_TAB$curTabType$OPT_DRESS", id)
  }

  /**
   * Removes every key beginning with the current tab's dress prefix, which drops the old typeId's
   * style and parameter entries, so getCurParamValue returns the invalid value until parameters
   * are written again.
   */
  fun putCurComponentId(typeId: String, componentId: String?) {
    val indexKey = KEY_TAB + (curOptIndexMap[KEY_TAB]) + OPT_DRESS
    val needPutIndexKey = indexKey + typeId + OPT_STYLE
    // Removal goes through the iterator so the map is not modified while being iterated.
    val iterator = curOptIndexMap.entries.iterator()
    while (iterator.hasNext()) {
      val next = iterator.next()
      if (next.key == null) {
        continue
      }
      if (next.key.startsWith(indexKey)) {
        iterator.remove()
      }
    }

    updateCurOptIndexMap(indexKey, typeId)
    updateCurOptIndexMap(needPutIndexKey, componentId ?: "")
  }

  /**
   * Same clearing as putCurComponentId, but the tab comes from the bean's component type instead
   * of "T".
   */
  fun putCurComponentValue(action: Live2dAction.DecoComponentAction) {
    val dressIndexKey = "${KEY_TAB}${HomeManager.getInstance().getTabTypeByComponentType(action.bean.type)}${OPT_DRESS}"

    val iterator = curOptIndexMap.entries.iterator()
    while (iterator.hasNext()) {
      val next = iterator.next()
      if (next.key == null) {
        continue
      }
      if (next.key.startsWith(dressIndexKey)) {
        iterator.remove()
      }
    }

    curOptIndexMap[dressIndexKey] = action.bean.typeId

    val componentIndexKey =
      "${KEY_TAB}${HomeManager.getInstance().getTabTypeByComponentType(action.bean.type)}${OPT_DRESS}${action.bean.typeId}${OPT_STYLE}"
    curOptIndexMap[componentIndexKey] = action.bean.componentId ?: ""
    updateCurOptIndexMap(componentIndexKey, action.bean.componentId ?: "")
  }

  /**
   * Drops the dress, style and parameter entries for the bean's tab, leaving that tab with no
   * selection.
   */
  fun removeCurComponentValue(action: Live2dAction.RemoveComponentAction) {
    val dressIndexKey = "$KEY_TAB${HomeManager.getInstance().getTabTypeByComponentType(action.bean.type)}$OPT_DRESS"

    val iterator = curOptIndexMap.entries.iterator()
    while (iterator.hasNext()) {
      val next = iterator.next()
      if (next.key == null) {
        continue
      }
      if (next.key.startsWith(dressIndexKey)) {
        iterator.remove()
      }
    }
    curOptIndexMap.forEach {
    }

    val indexKey = "$KEY_TAB${HomeManager.getInstance().getTabTypeByComponentType(action.bean.type)}$OPT_DRESS"
    curOptIndexMap.remove(indexKey)
  }
}
