/*
 * Passes only the error code to the callback and drops the message.
 */
package com.telvifen.model.apimodels

class AgreeMicroWithAudienceErrorHandler(val callback: (Int) -> Unit) :
    Function2<Int, String, Unit> {

    override fun invoke(errorCode: Int, errorMessage: String) {
        callback.invoke(errorCode)
    }

}
