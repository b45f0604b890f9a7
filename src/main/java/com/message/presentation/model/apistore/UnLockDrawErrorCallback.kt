/*
 * Turns any (Int, String) call into a false result for the wrapped callback, discarding both
 * arguments.
 */
package com.message.presentation.model.apistore

class UnLockDrawErrorCallback(private val callback: (success: Boolean) -> Unit) :
    (Int, String) -> Unit {
    override fun invoke(i: Int, s: String) {
        callback.invoke(false)
    }
}
