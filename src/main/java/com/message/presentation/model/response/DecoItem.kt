package com.message.presentation.model.response

/**
 * A dress in the dress-up bar: the goods that unlock it, its styles (collection) and the
 * parameters it can be tuned with.
 */
class DecoItem(
    var id: String? = null,
    var name: String? = null,
    var type: String? = null,
    var goodsId: String? = null,
    var thumbUrl: String? = null,
    var collection: List<DecorComponent>? = null,
    var parameters: List<Parameter>? = null
) {
    /** The price in energy coins. */
    var yuanqi: Int = 0
    var desc: String? = null
    /** 1 when a reward video may unlock it. */
    var enableAdUnlock: Int = 0
    /** 1 for an item that only an online activity gives: it is not for sale. */
    var onlyOnlineAct: Int = 0
    /** Whether the user owns it (the server's flag per item, set here too once it is bought). */
    var unlocked: Boolean = false

    fun isOnlyOnlineAct(): Boolean = onlyOnlineAct == 1
}
