/*
 * Success handler for the match permission update; it reports true without reading the response.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

/**
 * 响应回调
 */
private class UpdateMatchPermissionSuccessHandler(private val callBack:(isSuccess: Boolean) -> Unit) : (BaseResponse<Any>) -> Unit {

    override fun invoke(it: BaseResponse<Any>) {
        callBack(true)
    }


}
