/*
 * Wraps a Kotlin function as a Runnable that calls it when run.
 */
package com.telvifen.features.world

class FunctionRunnable(private val callback: () -> Unit) : Runnable {
    override fun run() {
        callback()
    }
}
