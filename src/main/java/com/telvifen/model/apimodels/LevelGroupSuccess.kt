/*
 * Maps a levelGroup BaseResponse to true; its content is discarded, so callers learn only that
 * this path ran.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

internal class LevelGroupSuccess(private val callBack: (success: Boolean) -> Unit) : ((BaseResponse<Any>) -> Unit) {
    override fun invoke(t: BaseResponse<Any>) {
        callBack.invoke(true)
    }
}
