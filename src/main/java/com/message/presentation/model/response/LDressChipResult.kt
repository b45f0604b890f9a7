package com.message.presentation.model.response

/**
 * How many dress chips the user has.
 */
class LDressChipResult(var count: Int = 0)
