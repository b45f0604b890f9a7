package com.message.presentation.model.response

/**
 * What a paid order brought: yycredit coins.
 */
class ExtraRaw(var yycredit: Int = 0)
