/*
 * Turns a failed portrait-bounds load into a null result for the wrapped listener.
 */
package com.telvifen.model.apimodels

/**
 * 加载头像边界失败callback
 */
internal class LoadPortraitBoundsCallback(private val callBack: (Any?) -> Unit) : (Int, String) -> Unit{

    override fun invoke(code: Int, message: String) {
        callBack.invoke(null)
    }
}
