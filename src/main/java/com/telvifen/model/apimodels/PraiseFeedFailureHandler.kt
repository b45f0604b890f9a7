/*
 * Maps any praise-feed failure to false, discarding the code and message.
 */
package com.telvifen.model.apimodels

class PraiseFeedFailureHandler(
    private val callback: (Boolean) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        callback(false)
    }
}
