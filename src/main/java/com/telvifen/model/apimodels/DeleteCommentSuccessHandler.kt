/*
 * Reports true for every delete-comment response, without checking its status code or content.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

class DeleteCommentSuccessHandler(
    private val callback: (Boolean) -> Unit
) : (BaseResponse<Any>) -> Unit {
    override fun invoke(response: BaseResponse<Any>) {
        callback(true)
    }
}
