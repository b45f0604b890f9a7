/*
 * Reports any error as a failure with an empty name, ignoring the error code and message.
 */
package com.telvifen.model.apimodels

class QueryVirtualNameErrorCallback(private val callBack: (Boolean, String) -> Unit) :
    (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) {
        callBack.invoke(false, "")
    }
}
