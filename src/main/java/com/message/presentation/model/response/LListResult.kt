package com.message.presentation.model.response

/**
 * A page of a list the server returns, for lists that have no bean of their own.
 */
class LListResult<T>(var list: List<T> = emptyList(), var total: Int = 0)
