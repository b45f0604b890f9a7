package com.message.presentation.model.response

/**
 * What the live wallpaper shows: the avatar's engine config, its motions and the touch track
 * (a particle streak).
 */
class LWraperConfig(
    var userConfig: String? = null,
    var motionList: List<Motion>? = null,
    var touchTrack: String? = null
)
