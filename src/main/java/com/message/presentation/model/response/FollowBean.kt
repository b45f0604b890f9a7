package com.message.presentation.model.response

/**
 * A user in a follow, fan or friend list. newFollower marks a fan not seen yet; isChecked marks
 * a friend picked for an invitation.
 */
class FollowBean(
    var uid: String = "",
    var userName: String? = null,
    var portrait: String? = null,
    var sex: Int = 0,
    var newFollower: Boolean = false
) {
    var isChecked: Boolean = false
}
