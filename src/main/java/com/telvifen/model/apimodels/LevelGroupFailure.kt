/*
 * Maps a levelGroup failure to false, ignoring the Int code and the message text.
 */
package com.telvifen.model.apimodels

internal class LevelGroupFailure(private val callBack: (success: Boolean) -> Unit) : ((Int, String) -> Unit) {
    override fun invoke(t: Int, msg: String) {
        callBack.invoke(false)
    }
}
