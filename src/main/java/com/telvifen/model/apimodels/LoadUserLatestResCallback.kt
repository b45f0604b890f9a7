/*
 * Handles the current user's zone response: it closes the loading dialog, wraps the latest outfit
 * in an engine resource and starts its downloads. The listener gets that resource's config string
 * only after the downloads finish, and a null body gives no listener call.
 */
package com.telvifen.model.apimodels

import com.telvifen.features.home.manager.DownResManager
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.model.response.LEngineResource
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LZoneResult
import com.message.presentation.view.dialog.LoadingDialog

/**
 * 获取当前用户装扮回调接口，资源下载完成后回传装扮配置
 */
internal class LoadUserLatestResCallback(private val loadDialog: LoadingDialog,
                                         private val callback: (Any?) -> Unit) : (BaseResponse<LZoneResult>) -> Unit{

    override fun invoke(it: BaseResponse<LZoneResult>) {
        // Dismissed before the content check, so the dialog closes even when content is null.
        loadDialog.dismiss()
        if(it.resultContent != null){
            val latest = it.resultContent!!.res
            // The suit is picked by currentIndex, and a null avatarId becomes an empty id.
            val engineResource = LEngineResource(latest,
                    latest.suits?.get(latest.currentIndex),
                    HomeManager.instance.avatarPath(latest.avatarId ?: ""), latest.faceComponents)

            DownResManager.instance.initDownloadForShowLive2dView(latest, HomeManager.instance.motionList(),
                    latest.suits?.get(latest.currentIndex)?.collection, latest.faceComponents, false){
                callback.invoke(engineResource.toConfigString())
            }
        }
    }
}
