/*
 * Turns any successful base response into a true result for the callback, ignoring its content
 * entirely.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

class AddGreetingSuccess(private val callBack: (Boolean) -> Unit) : (BaseResponse<Any>) -> Unit {
    override fun invoke(it: BaseResponse<Any>) = callBack(true)
}
