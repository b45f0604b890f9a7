/*
 * On any error it reports false with no order detail and drops the code and message.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LOrderDetail

class OrderDetailFailure(private val callBack: (success: Boolean, LOrderDetail?) -> Unit) :
    (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        callBack.invoke(false, null)
    }
}
