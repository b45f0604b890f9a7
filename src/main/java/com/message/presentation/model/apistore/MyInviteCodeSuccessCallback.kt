/*
 * Handles an invite-code response. A usable code is passed to the callback and stored in the
 * session's appSettings. Any other response gives the callback an empty string.
 */
package com.message.presentation.model.apistore

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LMyInviteCode
import com.message.presentation.util.StringUtils

internal class MyInviteCodeSuccessCallback(
    private val callBack: (String) -> Unit,
) : ((BaseResponse<LMyInviteCode>) -> Unit) {

    override operator fun invoke(it: BaseResponse<LMyInviteCode>) {
        // When resultContent is null, the else branch runs and appSettings.myInviteCode keeps its
        // earlier value.
        if (it.resultContent != null && !StringUtils.isEmpty(it.resultContent?.inviteCode)) {
            callBack(it.resultContent?.inviteCode ?: "")
            // The code is stored only after the callback has run.
            ApiManager.session
            .appSettings
            .myInviteCode = it.resultContent?.inviteCode ?: ""
        } else {
            callBack("")
        }
    }
}
