package com.telvifen.features.street

/**
 * A failed lookup hands on null, which callers take as "not a member".
 */
class LoadGroupMemberListError(private val onResult: (List<String>?) -> Unit) : (Int, String) -> Unit {

    override fun invoke(i: Int, s: String) {
        onResult(null)
    }
}
