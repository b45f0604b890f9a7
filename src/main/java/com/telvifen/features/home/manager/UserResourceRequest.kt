package com.telvifen.features.home.manager

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LUserResConfig

/**
 * 获取用户资源
 *
 * @property gender Int
 */
class UserResourceRequest(private val gender: Int) {
    /**
     * 获取用户资源
     *
     * @return BaseResponse<LUserResConfig>
     */
    suspend operator fun invoke(): BaseResponse<LUserResConfig> =
        ApiManager.userSession.getApi().getService().getUserResource(
            gender,
            ApiManager.userSession.getToken()
        ).await()
}
