/*
 * Invoking passes the resource currently held in the shared reference, and its config string, to
 * the callback.
 */
package com.telvifen.features.home.manager

import com.telvifen.model.response.LEngineResource
import kotlin.jvm.internal.Ref

class ResourceConfigDispatchAlt(
    private val callback: (LEngineResource, String) -> Unit,
    private val resourceRef: Ref.ObjectRef<LEngineResource>
) : Function0<Unit> {
    override fun invoke() {
        invokeWithConfig()
    }

    fun invokeWithConfig() {
        // The element is read only when invoked, so it must be set by then or this throws.
        callback(resourceRef.element!!, resourceRef.element!!.toConfigString())
    }
}
