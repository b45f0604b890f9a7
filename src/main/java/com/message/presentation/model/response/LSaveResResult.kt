package com.message.presentation.model.response

/**
 * The user's sex as stored with their avatar set-up.
 */
class LSaveResResult(var sex: Int = 0)
