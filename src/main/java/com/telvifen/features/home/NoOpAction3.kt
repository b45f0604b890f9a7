/*
 * Callable object that does nothing when invoked, for places that need a no-argument action.
 */
package com.telvifen.features.home

internal object NoOpAction3 : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    private fun doNothing() {

    }
}
