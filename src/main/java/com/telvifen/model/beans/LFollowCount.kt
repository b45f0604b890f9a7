package com.telvifen.model.beans

/**
 * The user's friend, follow and fan counts, and how many fans are new.
 */
class LFollowCount(
    var totalFriendNum: Int = 0,
    var totalFollowsNum: Int = 0,
    var totalFollowerNum: Int = 0,
    var newFollowerNum: Int = 0
)
