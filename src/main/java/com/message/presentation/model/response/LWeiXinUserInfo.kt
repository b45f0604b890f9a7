package com.message.presentation.model.response

/**
 * A WeChat user's profile, with WeChat's own key names.
 */
class LWeiXinUserInfo(
    var openid: String? = null,
    var unionid: String? = null,
    var nickname: String? = null,
    var headimgurl: String? = null,
    var sex: Int = 0,
    var city: String? = null,
    var province: String? = null,
    var country: String? = null
)
