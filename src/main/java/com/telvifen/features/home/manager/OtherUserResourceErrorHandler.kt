package com.telvifen.features.home.manager

import com.message.presentation.model.response.LUserResConfig

/**
 * 获取其他用户资源失败
 *
 * @param hashCode Int
 * @property callBack Function3<Int, Boolean, LUserResConfig?, Unit>
 */
class OtherUserResourceErrorHandler(private val callBack: (Int, Boolean, LUserResConfig?) -> Unit, private val hashCode: Int) : ((Int, String) -> Unit) {
    /**
     * The error code and message are dropped; the caller only receives its hashCode, false and
     * null.
     */
    override fun invoke(code: Int, msg: String) {
        callBack(hashCode, false, null)
    }
}
