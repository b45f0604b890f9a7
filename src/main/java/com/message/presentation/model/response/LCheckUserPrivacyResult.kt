package com.message.presentation.model.response

/**
 * Whether the current user may chat with, or see the feed of, another user; msg tells why not.
 * type is the privacy level asked about.
 */
class LCheckUserPrivacyResult(
    var chatSetting: Check? = null,
    var feedSetting: Check? = null,
    var type: Int = 0
) {
    class Check(var allow: Boolean = false, var msg: String = "")
}
