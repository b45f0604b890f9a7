/*
 * Error handler that reports false, ignoring the code and message.
 */
package com.telvifen.model.apimodels

class CancelApplyAnchorFailure(private val callback: (Boolean) -> Unit) {
    operator fun invoke(code: Int, msg: String) {
        callback(false)
    }
}
