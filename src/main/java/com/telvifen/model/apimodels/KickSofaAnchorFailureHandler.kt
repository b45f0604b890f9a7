/*
 * Turns any failure into a false result for the callback, ignoring code and message.
 */
package com.telvifen.model.apimodels

class KickSofaAnchorFailureHandler(private val callback: (Boolean) -> Unit) : (Int, String) -> Unit {

    override fun invoke(code: Int, message: String) {
        callback.invoke(false)
    }
}
