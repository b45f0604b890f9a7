/*
 * Reports a hashtag-load failure as false with no result, discarding the error code and message.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LHashTagResult

class LoadHashTagFailureHandler(
    private val callback: (Boolean, LHashTagResult?) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        callback(false, null)
    }
}
