package com.telvifen.model.apimodels

// Error handler for publishing a comment: reports failure to the callback.
class PublishCommentFailure(private val callback: (Boolean, String?) -> Unit) : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        // Code and message are dropped; the callback always gets false and null.
        callback(false, null)
    }
}
