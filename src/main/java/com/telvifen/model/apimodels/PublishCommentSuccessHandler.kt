/*
 * Reports every publish-comment response as success with the new commentId, which is null when
 * resultContent is missing.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LPublishComment

class PublishCommentSuccessHandler(
    private val callback: (Boolean, Long?) -> Unit
) : (BaseResponse<LPublishComment>) -> Unit {
    override fun invoke(response: BaseResponse<LPublishComment>) {
        callback(true, response.resultContent?.commentId)
    }
}
