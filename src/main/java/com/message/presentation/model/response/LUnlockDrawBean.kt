package com.message.presentation.model.response

/**
 * A drawing shown on the unlock page: its image resource and name.
 */
class LUnlockDrawBean(var img: Int = 0, var name: String? = null)
