/*
 * Turns a BaseResponse into a callback result: content is passed on as is, and anything else shows
 * a fixed toast and passes null.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LDecoSuitBean
import com.message.presentation.util.StringUtils
import com.message.presentation.view.toast.ToastUtils

class GoodsStoreGetLockingSuitAlbumBeanInfo2(val callBack: (data: LDecoSuitBean?) -> Unit) : Function1<BaseResponse<LDecoSuitBean>, Unit> {
    override fun invoke(it: BaseResponse<LDecoSuitBean>) {
        // The null check runs first, so the !! that follows cannot throw.
        if (it.resultContent != null && !StringUtils.isEmpty(it.resultContent!!.children)) {
            callBack.invoke(it.resultContent)
        } else {
            ToastUtils.makeText("\u83b7\u53d6\u6570\u636e\u5931\u8d25").show()
            callBack.invoke(null)
        }
    }
}
