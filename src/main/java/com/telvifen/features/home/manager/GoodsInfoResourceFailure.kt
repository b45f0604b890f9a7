/*
 * Reports any error as failure with null, discarding code and message.
 */
package com.telvifen.features.home.manager

class GoodsInfoResourceFailure (
  private val callBack: ResponseDataType<Nothing>
): (Int, String) -> Unit {
  override fun invoke(p1: Int, p2: String) {
    callBack(false, null)
  }
}
