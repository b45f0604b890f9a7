/*
 * Adapts a lambda to a LiveData Observer, passing each value to it.
 */
package com.telvifen.features.world.tips

import androidx.lifecycle.Observer

class FunctionObserver(private val block: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        block.invoke(t)
    }
}
