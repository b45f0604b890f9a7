package com.telvifen.features.street

/**
 * Reports false whatever the code.
 */
class RemoveGroupAdminError(private val onResult: (Boolean) -> Unit) : (Int, String) -> Unit {

    override fun invoke(i: Int, s: String) {
        onResult(false)
    }
}
