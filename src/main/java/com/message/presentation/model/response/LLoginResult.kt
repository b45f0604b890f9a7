package com.message.presentation.model.response

/**
 * A signed-in user, their token, and whether they are new (isNew 1).
 */
class LLoginResult(
    var token: LTokenBean = LTokenBean(),
    var user: LUserBean = LUserBean(),
    var isNew: Int = 0
)
