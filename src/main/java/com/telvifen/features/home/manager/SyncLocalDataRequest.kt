/*
 * Sends the whole locally held look configuration to the server: the actions, avatar id, dress id,
 * face id and current style id are read from HomeManager state, serialized to JSON and posted with
 * the session token, and the server response is returned.
 */
package com.telvifen.features.home.manager

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LSaveResResult
import com.message.presentation.model.response.LSaveUserConfigRes
import com.message.presentation.utils.JsonUtil
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 同步本地数据
 */
class SyncLocalDataRequest() {
    /**
     * 同步本地数据请求
     *
     * @return BaseResponse<LSaveResResult>
     */
    suspend operator fun invoke(): BaseResponse<LSaveResResult> {
        val MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8")
        // The user resource config must be loaded first, because the !! throws
        // NullPointerException otherwise. Every value is read when invoke runs, so state changes
        // made before the call are included.
        val requestBody = RequestBody.create(MEDIA_TYPE, JsonUtil.toJson(LSaveUserConfigRes.create(HomeManager.instance.getState().getUserResConfig()!!.actions,
                                                                                                   HomeManager.instance.getState().getUserResConfig()!!.avatarId,
                                                                                                   HomeManager.instance.getState().getDressId(),
                                                                                                   HomeManager.instance.getState().getFaceId(),
                                                                                                   HomeManager.instance.getState().getCurStyleId())))
        return ApiManager.userSession.getApi().getService().saveAllUserRes(
                ApiManager.userSession.getToken(),
                requestBody
        ).await()
    }
}
