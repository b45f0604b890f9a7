/*
 * Passes a loaded greeting to the callback only when it holds text, otherwise passes null, so
 * callers get one null result for every unusable case.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LUserTouch
import com.message.presentation.util.StringUtils

class LoadMyGreetingResult(private val callBack: (LUserTouch?) -> Unit ) :(BaseResponse<LUserTouch>) -> Unit  {
    override fun invoke(it: BaseResponse<LUserTouch>) {
        it.resultContent?.let {content ->
            if(!StringUtils.isEmptyCollection(content.value) && !StringUtils.isEmptyText(content.value!![0].text)) {
                callBack.invoke(it.resultContent)
                return
            }
        }
        callBack.invoke(null)
    }
}
