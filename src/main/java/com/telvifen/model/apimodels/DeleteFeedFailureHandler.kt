/*
 * Maps any feed-deletion failure to false; the code and message are dropped.
 */
package com.telvifen.model.apimodels

class DeleteFeedFailureHandler(
    private val callback: (Boolean) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        callback(false)
    }
}
