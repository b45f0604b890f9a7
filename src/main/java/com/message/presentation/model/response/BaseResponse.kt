package com.message.presentation.model.response

/**
 * The server's wrapper around every answer: statusCode 0 means success, resultMsg and errorMsg
 * describe a failure, resultContent carries the payload.
 */
class BaseResponse<out T>(
    val statusCode: Int = 0,
    val resultMsg: String? = null,
    val errorMsg: String? = null,
    val resultContent: T? = null
) {
    /** The server's description of a refusal, e.g. why a privacy check failed. */
    val desc: String? get() = errorMsg

    fun isSuccess(): Boolean = statusCode == 0
}
