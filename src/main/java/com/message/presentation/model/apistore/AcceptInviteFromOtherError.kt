/*
 * Error handler that ignores the numeric code and shows the message text as a toast.
 */
package com.message.presentation.model.apistore

import com.message.presentation.view.toast.ToastUtils

object AcceptInviteFromOtherError : Function2<Int, String, Unit> {
    override fun invoke(code: Int, s: String) {
        ToastUtils.makeText(s).show()
    }
}
