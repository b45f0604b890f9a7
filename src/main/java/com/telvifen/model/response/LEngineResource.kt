package com.telvifen.model.response

import com.google.gson.Gson
import com.message.presentation.model.response.LUserResConfig
import com.message.presentation.model.response.Motion
import com.message.presentation.model.response.Suit
import com.message.presentation.model.response.UserComponent

/**
 * What the Live2D engine builds a model from: the avatar, the components of the suit worn, the
 * face components and the motions. Its JSON (toConfigString) is the config handed to the engine.
 */
class LEngineResource(
    res: LUserResConfig,
    suit: Suit?,
    var motions: List<Motion>?,
    var faceComponents: List<UserComponent>?
) {
    var avatarId: String? = res.avatarId
    var components: List<UserComponent> = suit?.collection ?: emptyList()

    fun toConfigString(): String = Gson().toJson(this)
}
