/*
 * Passes a detail-load failure's code and message through with a null feed, matching the success
 * handler's callback shape.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.FeedBean

class LoadFeedDetailFailureHandler(
    private val callback: (Int, String, FeedBean?) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        callback(code, message, null)
    }
}
