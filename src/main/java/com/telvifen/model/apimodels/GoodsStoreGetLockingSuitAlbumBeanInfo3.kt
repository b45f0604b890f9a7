/*
 * Failure handler that ignores the error code and message, shows the same fixed toast and hands
 * null to the callback.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LDecoSuitBean
import com.message.presentation.view.toast.ToastUtils

class GoodsStoreGetLockingSuitAlbumBeanInfo3(val callBack: (data: LDecoSuitBean?) -> Unit) : Function2<Int, String, Unit> {
    override fun invoke(i: Int, s: String) {
        ToastUtils.makeText("\u83b7\u53d6\u6570\u636e\u5931\u8d25").show()
        callBack.invoke(null)
    }
}
