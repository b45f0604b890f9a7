package com.telvifen.features.street

/**
 * Reports false with the error code in the count's place and no members.
 */
class LoadMemberListError(private val onResult: (Boolean, Int, List<String>?) -> Unit) : (Int, String) -> Unit {

    override fun invoke(i: Int, s: String) {
        onResult(false, i, null)
    }
}
