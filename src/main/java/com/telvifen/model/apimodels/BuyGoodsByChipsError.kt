/*
 * Reports false on any error and ignores the code and message.
 */
package com.telvifen.model.apimodels

class BuyGoodsByChipsError(private val callBack: (Boolean) -> Unit) : (Int, String) -> Unit {
  override fun invoke(code: Int, message: String) {
    callBack(false)
  }
}
