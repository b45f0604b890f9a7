/*
 * A callback that does nothing, used as hide's default listener.
 */
package com.telvifen.features.home

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
