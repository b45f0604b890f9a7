package com.message.presentation.model.response

/**
 * What a lucky draw gave, and the chips the user has after it.
 */
class LLucklyDrawResult(var list: List<LLucklyDrawBean>? = null, var chip: Chip? = null) {
    class Chip(var num: Int = 0)
}
