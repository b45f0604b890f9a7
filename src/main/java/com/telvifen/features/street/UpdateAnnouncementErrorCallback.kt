/*
 * Reports false for any error code and message, ignoring both.
 */
package com.telvifen.features.street

class UpdateAnnouncementErrorCallback(private val onResult: (Boolean) -> Unit) : (Int, String) -> Unit {
    
    override fun invoke(i: Int, s: String) {
        onResult(false)
    }
}
