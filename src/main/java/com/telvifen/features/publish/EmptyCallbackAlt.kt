/*
 * A second singleton no-argument callback that does nothing when invoked.
 */
package com.telvifen.features.publish

object EmptyCallbackAlt : Function0<Unit> {
    override fun invoke(): Unit {
        perform()
    }

    private fun perform() {}
}
