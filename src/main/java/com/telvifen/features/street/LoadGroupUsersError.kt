package com.telvifen.features.street

/**
 * A failed member load reports false; the list stays empty.
 */
class LoadGroupUsersError(private val onResult: (Boolean) -> Unit) : (Int, String) -> Unit {

    override fun invoke(i: Int, s: String) {
        onResult(false)
    }
}
