package com.message.presentation.model.response

/**
 * A user's greetings.
 */
class LUserTouch(var value: List<LUserTouchValue>? = null)
