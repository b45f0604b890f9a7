package com.message.presentation.model.response

/**
 * A city of the continent a room belongs to.
 */
class GroupCity(
    var id: Int = 0,
    var name: String? = null,
    var intro: String? = null,
    var icon: String? = null
)
