package com.message.presentation.model.response

/**
 * The live-room configuration: the parameters of the live-room engine (iroom), the room
 * backgrounds, the tags and the refresh period (loopTime, seconds).
 */
class LGlobalConfig(
    var iroom: LiveParam? = null,
    var theme: List<LChatThemeBg>? = null,
    var tags: List<LLiveTag>? = null,
    var loopTime: Int = 0
) {
    class LiveParam(
        var groupId: String = "",
        var ndSelect: Int = 0,
        var rsPort: Int = 0,
        var pisPort: Int = 0,
        var domain: String = "",
        var rsTimeoutThreshold: Int = 5000,
        var backgroundTimeout: Int = 10
    )

    /** The room backgrounds as they are kept in the settings. */
    class Theme(var theme: List<LChatThemeBg>? = null)
}
