/*
 * A failure handler that ignores the error code and message and reports false.
 */
package com.telvifen.model.apimodels

class LuckyDrawListFailure(private val callBack: (success: Boolean) -> Unit) :
    (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        callBack.invoke(false)
    }
}
