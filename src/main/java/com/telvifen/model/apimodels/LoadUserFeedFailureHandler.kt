/*
 * Signals a user-feed load failure by passing null; the code and message are dropped.
 */
package com.telvifen.model.apimodels

class LoadUserFeedFailureHandler(private val callback: (Any?) -> Unit) : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        callback(null)
    }
}
