package com.message.presentation.model.response

/**
 * A bottle picked from the sea, with the user who threw it and its tip category.
 */
class PickBottleBean(
    var user: LUserBean? = null,
    var bottle: LBottleBean? = null,
    var tips: BottleTipCategory? = null
)
