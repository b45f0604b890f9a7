/*
 * Maps a Live2d response to the callback: true with the resource if present, else false with null.
 */
package com.telvifen.features.home.manager

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LLive2dResource

class HuluaResourceSuccess(
  private val callBack: ResponseDataType<LLive2dResource>
): (BaseResponse<LLive2dResource>) -> Unit {
  override fun invoke(it: BaseResponse<LLive2dResource>) {
    // Returning early on null keeps the cast below from failing.
    if (it.resultContent == null) {
      callBack(false, null)
      return
    }

    callBack(true, it.resultContent as LLive2dResource)
  }
}
