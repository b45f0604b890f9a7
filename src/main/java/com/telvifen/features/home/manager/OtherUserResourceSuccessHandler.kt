/*
 * Passes a fetched resource config back to callBack, tagged with the stored hashCode so callers
 * can match replies to requests.
 */
package com.telvifen.features.home.manager

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LUserResConfig
import com.message.presentation.view.toast.ToastUtils

/**
 * 获取其他用户资源成功
 *
 * @param hashCode Int
 * @property callBack Function3<Int, Boolean, LUserResConfig?, Unit>
 */
class OtherUserResourceSuccessHandler(private val callBack: (Int, Boolean, LUserResConfig?) -> Unit, private val hashCode: Int) : ((BaseResponse<LUserResConfig>) -> Unit) {
    override fun invoke(res: BaseResponse<LUserResConfig>) {
        // 获取资源
        val userResource = res.resultContent
        // Empty content counts as failure: show a toast and report false with null; otherwise
        // report true with the config.
        if (userResource == null) {
            ToastUtils.makeText("获取资源失败", 2).show()
            callBack(hashCode, false, null)
        } else {
            callBack(hashCode, true, userResource)
        }
    }
}
