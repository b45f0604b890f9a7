/*
 * Success handler for the city list. It forwards the response content to the callback without a
 * toast or a check, so the callback may receive null.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LCityListResult

internal class GroupChatApiStoreLoadCityList2(private val callBack: (LCityListResult?) -> Unit) : (BaseResponse<LCityListResult>) -> Unit {

    override fun invoke(it: BaseResponse<LCityListResult>) {
        callBack(it.resultContent)
    }
}
