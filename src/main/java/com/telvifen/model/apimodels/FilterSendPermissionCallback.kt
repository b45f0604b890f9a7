/*
 * Decides whether a message to toUserId may be sent and reports the result through callBack after
 * up to two blacklist checks.
 */
package com.telvifen.model.apimodels

import com.message.presentation.view.toast.ToastUtils

internal class FilterSendPermissionCallback(
        private val store: BottleApiStore,
        private val callBack: (Boolean) -> Unit,
        private val toUserId: String) : (Boolean) -> Unit {

    /**
     * A true black value fails at once with a toast, and no second check runs.
     */
    override fun invoke(black: Boolean) {
        if (black) {
            ToastUtils.makeToast("你已被冻结，发送失败!").show()
            callBack.invoke(false)
        } else {
            // callBack(true) fires only if this check on the recipient also returns false.
            store.verifyBlack(toUserId) { blackOther ->
                if (blackOther) {
                    ToastUtils.makeToast("对方已被拉黑,发送失败!").show()
                    callBack.invoke(false)
                } else {
                    callBack.invoke(true)
                }
            }
        }
    }
}
