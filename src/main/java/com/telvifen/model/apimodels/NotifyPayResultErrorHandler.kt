/*
 * Accepts an error code and message and does nothing with them.
 */
package com.telvifen.model.apimodels

object NotifyPayResultErrorHandler : (Int, String) -> Unit{
    override fun invoke(code: Int, msg: String) {

    }
}
