package com.telvifen.features.street

import com.hyphenate.chat.EMGroup

/**
 * Reports true; the updated group is not passed on.
 */
class RemoveGroupAdminSuccess(private val onResult: (Boolean) -> Unit) : (EMGroup) -> Unit {

    override fun invoke(group: EMGroup) {
        onResult(true)
    }
}
