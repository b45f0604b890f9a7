package com.telvifen.features.street

/**
 * A failed user lookup reports false.
 */
class StreetPageCallback(private val onResult: (Boolean) -> Unit) : (Int, String) -> Unit {

    override fun invoke(i: Int, s: String) {
        onResult(false)
    }
}
