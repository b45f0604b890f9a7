package com.telvifen.features.street

/**
 * Any failure becomes false; the code and message are dropped.
 */
class FailureCallback(private val onResult: (Boolean) -> Unit) : (Int, String) -> Unit {

    override fun invoke(i: Int, s: String) {
        onResult(false)
    }
}
