package com.telvifen.features.street

/**
 * A failure becomes false; the code and message are dropped.
 */
class ErrorCallback(private val onResult: (Boolean) -> Unit) : (Int, String) -> Unit {

    override fun invoke(i: Int, s: String) {
        onResult(false)
    }
}
