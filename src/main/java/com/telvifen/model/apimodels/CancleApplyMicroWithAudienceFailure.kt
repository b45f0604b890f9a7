/*
 * Error handler that reports false whatever code or message arrives.
 */
package com.telvifen.model.apimodels

class CancleApplyMicroWithAudienceFailure(private val callback: (Boolean) -> Unit) {
    operator fun invoke(code: Int, msg: String) {
        callback(false)
    }
}
