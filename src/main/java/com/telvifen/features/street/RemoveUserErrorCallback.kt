/*
 * Reports false for any error, dropping both code and message.
 */
package com.telvifen.features.street

class RemoveUserErrorCallback(private val onResult: (Boolean) -> Unit) : (Int, String) -> Unit {
    
    override fun invoke(i: Int, s: String) {
        onResult(false)
    }
}
