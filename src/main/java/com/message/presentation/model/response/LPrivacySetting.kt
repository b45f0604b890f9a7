package com.message.presentation.model.response

/**
 * Who may chat with the user and who may see their feed: allow 1 is anyone, 2 or 3 only holders
 * of the listed medals.
 */
class LPrivacySetting(
    var chatSetting: Setting? = null,
    var feedSetting: Setting? = null
) {
    class Setting(var allow: Int = 0, var honor: List<Honor> = emptyList())

    companion object {
        fun create(chatAllow: Int, chatHonorList: List<Any>, feedAllow: Int, feedHonor: List<Any>) =
            LPrivacySetting(
                Setting(chatAllow, chatHonorList.filterIsInstance<Honor>()),
                Setting(feedAllow, feedHonor.filterIsInstance<Honor>())
            )
    }
}
