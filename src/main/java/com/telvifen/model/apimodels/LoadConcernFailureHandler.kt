/*
 * Reports a concern-load failure as false with no count, discarding the code and message.
 */
package com.telvifen.model.apimodels

class LoadConcernFailureHandler(
    private val callback: (Boolean, Int?) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        callback(false, null)
    }
}
