package com.message.presentation.model.response

/**
 * A city with its hall (adminGroupBean) and groups, and whether the asking user owns or manages
 * it; intro and level are the city's own.
 */
class LCityDetailResult(
    var id: Int = 0,
    var name: String? = null,
    var icon: String? = null,
    var isOwner: Boolean = false,
    var isAdminOrOwner: Boolean = false,
    var adminGroupBean: LGroupChatDetail? = null,
    var groups: List<LGroupChatDetail>? = null,
    var intro: String? = null,
    var level: Int = 0
)
