/*
 * Reports failure for any error, ignoring the error code and message.
 */
package com.telvifen.model.apimodels

class RemoveUserForStudyErrorCallback(private val callback: (Boolean) -> Unit) :
    (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) {
        callback.invoke(false)
    }
}
