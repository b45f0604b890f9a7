/*
 * Error handler for loading a bottle by id that reports any failure as callBack(false, null),
 * ignoring code and message.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LBottleBean

internal class LoadBottleByIdErrorHandler(private val callBack: (Boolean, LBottleBean?) -> Unit) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        callBack(false, null)
    }
}
