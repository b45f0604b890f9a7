/*
 * Reports false for every push update error, ignoring code and message.
 */
package com.telvifen.features.street

class UpdatePushErrorCallback(private val onResult: (Boolean) -> Unit) : (Int, String) -> Unit {
    
    override fun invoke(i: Int, s: String) {
        onResult(false)
    }
}
