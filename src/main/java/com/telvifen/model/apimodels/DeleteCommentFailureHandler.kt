/*
 * Turns any comment-deletion failure into false, ignoring its code and message.
 */
package com.telvifen.model.apimodels

class DeleteCommentFailureHandler(
    private val callback: (Boolean) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        callback(false)
    }
}
