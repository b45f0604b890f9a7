/*
 * Success callback for the home banner request that hands the whole banner payload to the given
 * callback, or null instead.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LHomeBanner
import com.message.presentation.util.StringUtils

internal class HomeBannerResultHandler(private val callBack: (LHomeBanner?) -> Unit) : (BaseResponse<LHomeBanner>) -> Unit {
    override fun invoke(response: BaseResponse<LHomeBanner>) {
        if (response.resultContent != null && !StringUtils.isEmpty(response.resultContent!!.list)) {
            callBack(response.resultContent)
        } else {
            // Null is passed both when the content is missing and when its list is empty, so
            // callers handle one absence case.
            callBack(null)
        }
    }
}
