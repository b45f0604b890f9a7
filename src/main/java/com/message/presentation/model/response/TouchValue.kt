package com.message.presentation.model.response

/**
 * A line the avatar says when touched: for a new launch, a new user or a time window
 * (startTime..endTime as "HH:mm"), with its motion and the answers offered.
 */
class TouchValue(
    var text: String = "",
    var motion: Motion = Motion(),
    var answer: List<LAnswer>? = null,
    var newLaunch: Boolean = false,
    var newUser: Boolean = false,
    var startTime: String? = null,
    var endTime: String? = null
)
