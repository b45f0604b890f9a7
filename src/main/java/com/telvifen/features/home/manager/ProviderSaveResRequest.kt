/*
 * Uploads the current look's resources: builds a JSON body from the stored config's actions and
 * avatar id plus the given suit and face components, then sends it with the current dress id and
 * session token and returns the response.
 */
package com.telvifen.features.home.manager

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LSaveResRequest
import com.message.presentation.model.response.LSaveResResult
import com.message.presentation.model.response.UserComponent
import com.message.presentation.utils.JsonUtil
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 上传当前形象的资源
 *
 * @property suitComponents MutableList<UserComponent>?
 * @property faceComponents MutableList<UserComponent>
 */
class ProviderSaveResRequest(private val suitComponents: MutableList<UserComponent>?,
                             private val faceComponents: MutableList<UserComponent>) {

    /**
     * 上传当前形象的资源
     *
     * @return BaseResponse<LSaveResResult>
     */
    suspend operator fun invoke() : BaseResponse<LSaveResResult> {
        val MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8")
        // HomeManager state must already hold a user resource config, since the !! throws
        // NullPointerException when it is null; suitComponents may be null and is passed through
        // as is.
        val requestBody = RequestBody.create(MEDIA_TYPE,
                                             JsonUtil.toJson(LSaveResRequest.create(HomeManager.instance.getState().getUserResConfig()!!.actions,
                                                                                    HomeManager.instance.getState().getUserResConfig()!!.avatarId,
                                                                                    suitComponents,
                                                                                    faceComponents)))
        // Because invoke is a suspend function, it must run in a coroutine; it returns once the
        // awaited call completes.
        return ApiManager.userSession.getApi().getService().saveUserResource(
                HomeManager.instance.getState().getDressId(),
                ApiManager.userSession.getToken(),
                true,
                requestBody
        ).await()
    }
}
