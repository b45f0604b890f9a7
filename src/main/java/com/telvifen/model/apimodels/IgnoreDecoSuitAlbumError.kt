/*
 * Error handler for the suit-album request that discards the code and the message.
 */
package com.telvifen.model.apimodels

internal object IgnoreDecoSuitAlbumError : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
    }
}
