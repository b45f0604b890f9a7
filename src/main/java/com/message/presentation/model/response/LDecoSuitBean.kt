package com.message.presentation.model.response

/**
 * A suit of the suit album: the goods that unlock it, whether it (and its pieces) are unlocked,
 * and its pieces, each wearing one component.
 */
class LDecoSuitBean(
    var goodsId: String = "",
    var unlocked: Boolean = false,
    var childrenUnlocked: Boolean = false,
    var activity: Boolean = false,
    var children: List<Child>? = null
) {
    class Child(var goodsId: String? = null, var unlocked: Boolean = false, var resource: UserComponent = UserComponent())

    /** Suits of an activity are unlocked by the activity, not in the album. */
    fun isActivitySuit() = activity
}
