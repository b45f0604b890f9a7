package com.telvifen.features.street

/**
 * Hands the loaded user names on unchanged.
 */
class LoadGroupMemberListSuccess(private val onResult: (List<String>?) -> Unit) : (List<String>) -> Unit {

    override fun invoke(members: List<String>) {
        onResult(members)
    }
}
