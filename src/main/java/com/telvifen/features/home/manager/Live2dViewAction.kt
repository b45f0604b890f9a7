package com.telvifen.features.home.manager

import android.app.Activity
import com.telvifen.model.response.LEngineResource

/**
 * What a screen showing a Live2D avatar tells Live2DViewManager: whether it is still the one shown
 * (isReady), how to load its engine resource (loadModelConfig), the id of its model
 * (getModelId/setModelId) and its activity.
 *
 * Screens implement these under names of their own; each name below hands on to the next, so the
 * one a screen overrides is what the first name of its group answers.
 */
interface Live2dViewAction {

    fun isReady(): Boolean = isOnHome()
    fun isOnHome(): Boolean = isActivityValid()
    fun isActivityValid(): Boolean = isCurrentActivity()
    fun isCurrentActivity(): Boolean = isInWorld()
    fun isInWorld(): Boolean = isPreviewActive()
    fun isPreviewActive(): Boolean = isPlayable()
    fun isPlayable(): Boolean = isHostActive()
    fun isHostActive(): Boolean = isTopActivity()
    fun isTopActivity(): Boolean = hasActivity()
    fun hasActivity(): Boolean = isCurrentPage()
    fun isCurrentPage(): Boolean = getActivity() != null

    fun loadModelConfig(resultFun: (LEngineResource, String) -> Unit) = loadEngineResource(resultFun)
    fun loadEngineResource(resultFun: (LEngineResource, String) -> Unit) = getEngineConfig(resultFun)
    fun getEngineConfig(resultFun: (LEngineResource, String) -> Unit) = requestEngineResource(resultFun)
    fun requestEngineResource(resultFun: (LEngineResource, String) -> Unit) = loadUserResource(resultFun)
    fun loadUserResource(resultFun: (LEngineResource, String) -> Unit) = loadModel(resultFun)
    fun loadModel(resultFun: (LEngineResource, String) -> Unit) = loadEngine(resultFun)
    fun loadEngine(resultFun: (LEngineResource, String) -> Unit) = prepareUnlock(resultFun)
    fun prepareUnlock(resultFun: (LEngineResource, String) -> Unit) = loadResource(resultFun)
    fun loadResource(resultFun: (LEngineResource, String) -> Unit) {}

    fun getModelId(): Int = getLive2dModelId()
    fun getLive2dModelId(): Int = getCurrPosition()
    fun getCurrPosition(): Int = getLive2dViewModelId()
    fun getLive2dViewModelId(): Int = viewModelId()
    fun viewModelId(): Int = getViewModelId()
    fun getViewModelId(): Int = getPendingIndex()
    fun getPendingIndex(): Int = getSelectedIndex()
    fun getSelectedIndex(): Int = -1

    fun setModelId(id: Int) = onModelCreated(id)
    fun onModelCreated(id: Int) = setLive2dModelId(id)
    fun setLive2dModelId(id: Int) = onLive2dModelPrepared(id)
    fun onLive2dModelPrepared(id: Int) = bindViewModelId(id)
    fun bindViewModelId(id: Int) = setViewModelId(id)
    fun setViewModelId(id: Int) = setPendingIndex(id)
    fun setPendingIndex(id: Int) = onModelLoaded(id)
    fun onModelLoaded(id: Int) = setSelectedIndex(id)
    fun setSelectedIndex(id: Int) {}

    fun getActivity(): Activity? = hostActivity()
    fun hostActivity(): Activity? = null
}
