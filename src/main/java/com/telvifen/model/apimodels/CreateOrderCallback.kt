/*
 * Passes the order to the caller with true when the response carries one, and otherwise passes
 * false with null.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LRechargeOrder

class CreateOrderCallback(private val callBack: (Boolean, LRechargeOrder?) -> Unit) :
  (BaseResponse<LRechargeOrder>) -> Unit {
  override fun invoke(it: BaseResponse<LRechargeOrder>) {
    if (it.resultContent != null){
      callBack(true, it.resultContent!!)
    }else{
      callBack(false, null)
    }
  }
}
