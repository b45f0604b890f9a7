/*
 * Error handler for the match permission update; it ignores code and message and reports false.
 */
package com.telvifen.model.apimodels

/**
 * 错误回调
 */
private class UpdateMatchPermissionErrorHandler(private val callBack:(isSuccess: Boolean) -> Unit) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        callBack(false)
    }

}
