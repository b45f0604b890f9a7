/*
 * Adapts an error callback taking a code and message into a plain false result.
 */
package com.telvifen.model.apimodels

class AddGreetingError(private val callBack: (Boolean) -> Unit) : (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) = callBack(false)
}
