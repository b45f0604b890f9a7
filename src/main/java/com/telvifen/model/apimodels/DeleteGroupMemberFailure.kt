/*
 * Turns a delete-member failure into false, ignoring both the Int code and the message.
 */
package com.telvifen.model.apimodels

internal class DeleteGroupMemberFailure(private val callBack: (success: Boolean) -> Unit) : ((Int, String) -> Unit) {
    override fun invoke(t: Int, msg: String) {
        callBack.invoke(false)
    }
}
