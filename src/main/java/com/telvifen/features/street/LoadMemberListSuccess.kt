package com.telvifen.features.street

/**
 * Reports true with the number of members and the members themselves.
 */
class LoadMemberListSuccess(private val onResult: (Boolean, Int, List<String>?) -> Unit) : (List<String>) -> Unit {

    override fun invoke(members: List<String>) {
        onResult(true, members.size, members)
    }
}
