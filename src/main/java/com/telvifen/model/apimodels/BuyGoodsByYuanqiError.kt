/*
 * Any error code or message becomes false for the caller.
 */
package com.telvifen.model.apimodels

class BuyGoodsByYuanqiError(private val callBack: (Boolean) -> Unit) : (Int, String) -> Unit {
  override fun invoke(code: Int, message: String) {
    callBack(false)
  }
}
