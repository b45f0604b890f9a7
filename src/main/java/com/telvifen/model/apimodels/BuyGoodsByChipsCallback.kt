/*
 * Reduces a chips purchase response to a yes/no result for the caller.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LBuyGoodsResult
import com.message.presentation.util.StringUtils

class BuyGoodsByChipsCallback(
  private val callBack: (Boolean) -> Unit,
  private val id: String
) : (BaseResponse<LBuyGoodsResult>) -> Unit {
  override fun invoke(it: BaseResponse<LBuyGoodsResult>) {
    // A null result, or a list that StringUtils treats as empty, reports false.
    if (it.resultContent != null && !StringUtils.isEmpty(it.resultContent!!.list)) {
      // Success means the returned list contains the requested id. A list holding only other ids
      // gives false.
      callBack(it.resultContent?.list?.contains(id) ?: false)
    } else
      callBack(false)
  }
}
