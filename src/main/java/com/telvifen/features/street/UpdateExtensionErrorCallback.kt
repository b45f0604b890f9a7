/*
 * Maps any error to false; code and message go unused.
 */
package com.telvifen.features.street

class UpdateExtensionErrorCallback(private val onResult: (Boolean) -> Unit) : (Int, String) -> Unit {
    
    override fun invoke(i: Int, s: String) {
        onResult(false)
    }
}
