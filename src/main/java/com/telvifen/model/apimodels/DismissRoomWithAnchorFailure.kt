/*
 * Error handler that runs the no-argument callback for any code or message.
 */
package com.telvifen.model.apimodels

class DismissRoomWithAnchorFailure(private val callback: () -> Unit) {
    operator fun invoke(code: Int, msg: String) {
        callback()
    }
}
