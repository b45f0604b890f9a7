/*
 * Reports a failed user resource fetch to callBack as false with a null config, ignoring the error
 * code and message.
 */
package com.telvifen.features.home.manager

import com.message.presentation.model.response.LUserResConfig

/**
 * 获取用户资源失败
 *
 * @property callBack Function2<Boolean, LUserResConfig?, Unit>
 */
class UserResourceErrorHandler(private val callBack: (Boolean, LUserResConfig?) -> Unit) : ((Int, String) -> Unit) {
    override fun invoke(code: Int, msg: String) {
        callBack(false, null)
    }
}
