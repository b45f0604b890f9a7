/*
 * Reports false for an enter-group failure, dropping the Int code and message unread.
 */
package com.telvifen.model.apimodels

internal class EnterGroupFailure(private val callBack: (success: Boolean) -> Unit) : ((Int, String) -> Unit) {
    override fun invoke(t: Int, msg: String) {
        callBack.invoke(false)
    }
}
