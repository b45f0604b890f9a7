/*
 * Signals true on every invocation; the Unit argument is ignored.
 */
package com.telvifen.features.street

class UpdateAnnouncementSuccessCallback(private val onResult: (Boolean) -> Unit) : (Unit) -> Unit {
    
    override fun invoke(it: Unit) {
        onResult(true)
    }
}
