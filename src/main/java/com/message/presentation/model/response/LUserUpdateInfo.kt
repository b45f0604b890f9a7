package com.message.presentation.model.response

/**
 * The profile fields to change; null fields stay as they are.
 */
class LUserUpdateInfo(
    var userName: String? = null,
    var headImg: String? = null,
    var birthday: Birthday? = null
)
