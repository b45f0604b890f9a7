package com.message.presentation.model.response

/**
 * The session token and when it expires (epoch milliseconds).
 */
class LTokenBean(var token: String = "", var expiresIn: Long = 0)
