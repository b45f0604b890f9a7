/*
 * Relays a feed-detail response as its statusCode, an empty message and the feed; the status code
 * is forwarded, not checked, so the callback decides success.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.FeedBean

class LoadFeedDetailSuccessHandler(
    private val callback: (Int, String, FeedBean?) -> Unit
) : (BaseResponse<FeedBean>) -> Unit {
    override fun invoke(response: BaseResponse<FeedBean>) {
        // A null resultContent reaches the callback as a null feed.
        if (response.resultContent == null) {
            callback(response.statusCode, "", null)
        } else {
            callback(response.statusCode, "", response.resultContent)
        }
    }
}
