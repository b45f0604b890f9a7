/*
 * A singleton Boolean-to-Unit function whose invoke calls onResult, which does nothing.
 */
package com.telvifen.features.street

object EmptyBoolListener : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        onResult(p1)
    }

    fun onResult(success: Boolean) {}
}
