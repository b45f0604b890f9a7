/*
 * Reports true whenever invoked; the Unit argument carries no data.
 */
package com.telvifen.features.street

class RemoveUserSuccessCallback(private val onResult: (Boolean) -> Unit) : (Unit) -> Unit {
    
    override fun invoke(it: Unit) {
        onResult(true)
    }
}
