/*
 * Builds a success handler that ignores the privacy response entirely and always reports true to
 * the callback, whatever the response contains.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LCheckUserPrivacyResult

internal fun validTargetUidFeedPrivacySuccess(
    callBack: (Boolean) -> Unit
): (BaseResponse<LCheckUserPrivacyResult>) -> Unit = { _ ->
    callBack(true)
}
