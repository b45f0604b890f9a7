package com.telvifen.features.street

/**
 * A Unit success becomes true.
 */
class SuccessCallback(private val onResult: (Boolean) -> Unit) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        onResult(true)
    }
}
