/*
 * Turns a failure into false plus the error code as text. The message is dropped.
 */
package com.telvifen.features.street

class ErrorCodeCallback(private val onResult: (Boolean, String) -> Unit) : (Int, String) -> Unit {

    override fun invoke(i: Int, s: String) {
        onResult(false, i.toString())
    }
}
