/*
 * Reports any error as a failure with no room info; the error code and message are ignored.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LMatchRoomInfo

class MatchStudyRoomErrorCallback(private val callback: (Boolean, LMatchRoomInfo?) -> Unit) :
    (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) {
        callback.invoke(false, null)
    }
}
