/*
 * Reports true for any delete-feed response, whatever its status code or result content.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

class DeleteFeedSuccessHandler(
    private val callback: (Boolean) -> Unit
) : (BaseResponse<Any>) -> Unit {
    override fun invoke(response: BaseResponse<Any>) {
        callback(true)
    }
}
