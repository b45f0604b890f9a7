/*
 * Mirrors the failure branch of CreateOrderCallback: any error gives false and a null order, and
 * the code and message are dropped.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LRechargeOrder

class CreateOrderError(private val callBack: (Boolean, LRechargeOrder?) -> Unit) : (Int, String) -> Unit {
  override fun invoke(code: Int, message: String) {
    callBack(false, null)
  }
}
