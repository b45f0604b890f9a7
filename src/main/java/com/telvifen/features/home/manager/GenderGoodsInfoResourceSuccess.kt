/*
 * Turns a goods response into a callback result: success with the content when present, failure
 * otherwise.
 */
package com.telvifen.features.home.manager

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LAllGoodsInfoRes

class GenderGoodsInfoResourceSuccess(
  private val callBack: ResponseDataType<LAllGoodsInfoRes>
): (BaseResponse<LAllGoodsInfoRes>) -> Unit {
  override fun invoke(it: BaseResponse<LAllGoodsInfoRes>) {
    // A null resultContent is reported as failure with an early return, so the cast below never
    // sees null.
    if (it.resultContent == null) {
      callBack(false, null)
      return
    }

    callBack(true, it.resultContent as LAllGoodsInfoRes)
  }
}
