package com.message.presentation.model.response

/**
 * Whether the user's account is frozen.
 */
class LFreezedResult(var freezed: Boolean = false)
