package com.message.presentation.model.response

/**
 * A bubble of coins (元气) waiting on the home page, by id.
 */
class LYuanQiBean(var id: Int = 0, var value: Int = 0)
