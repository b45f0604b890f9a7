/*
 * Reports false to the callback for any failure, ignoring code and message.
 */
package com.telvifen.model.apimodels

class SyncMatchResultFailure(private val callback: (Boolean) -> Unit) :
    (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) {
        callback(false)
    }

}
