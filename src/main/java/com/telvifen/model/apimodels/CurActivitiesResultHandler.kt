/*
 * Success callback for the current-activities request that passes the response's activity list to
 * the given callback.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LCurActBean
import com.message.presentation.model.response.LCurActivities
import com.message.presentation.util.StringUtils

internal class CurActivitiesResultHandler(private val callBack: (List<LCurActBean>) -> Unit) : (BaseResponse<LCurActivities>) -> Unit {
    override fun invoke(response: BaseResponse<LCurActivities>) {
        // The callback runs only when the content is present and StringUtils.isEmpty says its list
        // is not empty; otherwise nothing is called.
        if (response.resultContent != null && !StringUtils.isEmpty(response.resultContent!!.list)) {
            callBack(response.resultContent?.list!!)
        }
    }
}
