/*
 * Reports true to the Boolean callback for any group, null included.
 */
package com.telvifen.features.street

import com.hyphenate.chat.EMGroup

class GroupLookupSuccessCallback(private val onResult: (Boolean) -> Unit) : (EMGroup?) -> Unit {
    
    override fun invoke(group: EMGroup?) {
        onResult(true)
    }
}
