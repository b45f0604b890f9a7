package com.message.presentation.model.response

/**
 * A current activity: the page to open, shown while valid is 1.
 */
class LCurActBean(var url: String? = null, var valid: Int = 0)
