/*
 * Error callback for the home YuanQi query that ignores the code and message.
 */
package com.telvifen.model.apimodels

internal class QueryHomeYuanQiErrorHandler : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
    }
}
