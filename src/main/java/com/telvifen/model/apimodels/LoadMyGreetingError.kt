/*
 * Maps any error code and message to a null greeting, so callers treat failure as absence.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LUserTouch

class LoadMyGreetingError(val callBack: (LUserTouch?) -> Unit) :(Int, String) -> Unit  {
    override fun invoke(p1: Int, p2: String) {
        callBack.invoke(null)
    }
}
