/*
 * Reports true on each call; the Unit argument carries nothing.
 */
package com.telvifen.features.street

class UpdatePushSuccessCallback(private val onResult: (Boolean) -> Unit) : (Unit) -> Unit {
    
    override fun invoke(it: Unit) {
        onResult(true)
    }
}
