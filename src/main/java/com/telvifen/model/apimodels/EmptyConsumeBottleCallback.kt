/*
 * No-op success callback for consuming a bottle; the response is ignored.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

internal object EmptyConsumeBottleCallback : (BaseResponse<Any>) -> Unit {
    override fun invoke(response: BaseResponse<Any>) {
    }
}
