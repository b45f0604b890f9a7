package com.telvifen.features.street

/**
 * Reports true with the fetched text.
 */
class SuccessMessageCallback(private val onResult: (Boolean, String) -> Unit) : (String) -> Unit {

    override fun invoke(message: String) {
        onResult(true, message)
    }
}
