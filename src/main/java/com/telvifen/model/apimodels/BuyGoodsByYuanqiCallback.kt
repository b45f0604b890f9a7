/*
 * Reports true for every response that reaches it, whatever its content.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

class BuyGoodsByYuanqiCallback(private val callBack: (Boolean) -> Unit) : (BaseResponse<Any>) -> Unit {
  override fun invoke(it: BaseResponse<Any>) {
    callBack(true)
  }
}
