/*
 * Adapts a success response into a two-argument callback: the flag is true exactly when the
 * response carries room info, which is passed along.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LMatchRoomInfo

class MatchStudyRoomCallback(private val callback: (Boolean, LMatchRoomInfo?) -> Unit) :
    (BaseResponse<LMatchRoomInfo>) -> Unit {
    override fun invoke(it: BaseResponse<LMatchRoomInfo>) {
        callback.invoke(it.resultContent != null, it.resultContent)
    }
}
