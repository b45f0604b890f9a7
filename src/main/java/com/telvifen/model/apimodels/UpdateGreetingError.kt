/*
 * Error handler for the greeting update that reports false to the caller.
 */
package com.telvifen.model.apimodels

internal class UpdateGreetingError(
    private val callBack: (Boolean) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        callBack.invoke(false)
    }
}
