/*
 * Turns an order detail response into a success flag and a detail that may be null. The flag is
 * true with the content when it is present, and false with null otherwise.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LOrderDetail

class OrderDetailCallback(private val callBack: (success: Boolean, LOrderDetail?) -> Unit) :
    (BaseResponse<LOrderDetail>) -> Unit {

    override fun invoke(response: BaseResponse<LOrderDetail>) {
        if (response.resultContent != null) {
            callBack.invoke(true, response.resultContent)
            // Returning here keeps the false callback from firing as well.
            return
        }
        callBack.invoke(false, null)
    }
}
