/*
 * Reports failure for any (Int, String) error and ignores both the code and the message.
 */
package com.telvifen.model.apimodels

class ApplyJoinStudyRoomErrorHandler(val callback: (isSuccess: Boolean) -> Unit) :
    Function2<Int, String, Unit> {

    override fun invoke(i: Int, s: String) {
        callback.invoke(false)
    }

}
