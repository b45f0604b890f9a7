package com.message.presentation.model.response

/**
 * A user's home as a visitor sees it: the user, their avatar set-up and their greetings.
 */
class LZoneResult(
    var user: LUserBean = LUserBean(),
    var res: LUserResConfig = LUserResConfig(),
    var greeting: LUserTouch? = null
)
