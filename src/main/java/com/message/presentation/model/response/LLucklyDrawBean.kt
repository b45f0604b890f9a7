package com.message.presentation.model.response

/**
 * A decoration drawn in the lucky draw: isNew 1 when the user did not own it yet (otherwise it
 * can be exchanged for chips), type picks its frame animation. repeatCount counts how many times
 * it came up in one draw.
 */
class LLucklyDrawBean(
    var goodsId: String? = null,
    var name: String? = null,
    var thumbUrl: String? = null,
    var type: Int = 0,
    var isNew: Int = 0
) {
    var repeatCount: Int = 1
}
