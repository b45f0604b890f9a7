/*
 * Adapts an (Int, String) failure callback by discarding the code and message and reporting false.
 */
package com.telvifen.model.apimodels

internal class DeleteGroupAdminFailure(private val callBack: (success: Boolean) -> Unit) : ((Int, String) -> Unit) {
    override fun invoke(t: Int, msg: String) {
        callBack.invoke(false)
    }
}
