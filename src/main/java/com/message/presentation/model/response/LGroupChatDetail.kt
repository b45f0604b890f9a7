package com.message.presentation.model.response

/**
 * A group of a city (or the city's hall, type 1): its chat group, owner, population (at most
 * 200), some members, and the asking user's place in it (role 1 owner, 2 admin).
 */
class LGroupChatDetail(
    var id: Int = 0,
    var chatGroupId: String = "",
    var name: String? = null,
    var intro: String? = null,
    var icon: String? = null,
    var type: Int = 0,
    var cityId: Int = 0,
    var cityName: String? = null,
    var population: Int = 0,
    var owner: LUserBean? = null,
    var member: List<MemberBean>? = null,
    var role: Int = 0,
    var isOwner: Boolean = false,
    var isMember: Boolean = false,
    var isFull: Boolean = false
) {
    /** The city's hall (type 1) rather than one of its groups. */
    val isCityGovernment: Boolean get() = type == 1
}
