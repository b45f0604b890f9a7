package com.telvifen.features.street

import com.hyphenate.chat.EMGroup
import com.message.presentation.components.ApiManager

/**
 * Group observers are notified before the caller's callback gets true.
 */
class AddAdminCallback(private val onResult: (Boolean) -> Unit) : (EMGroup?) -> Unit {

    override fun invoke(group: EMGroup?) {
        ApiManager.groupNotifier().notifyChanged("addAdmin")
        onResult(true)
    }
}
