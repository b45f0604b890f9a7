/*
 * A component whose onCreate does nothing; create returns the instance held in its companion
 * object.
 */
package com.message.presentation.components

import android.content.Context

class ResourceComponent : AbsComponent() {
    override fun onCreate(context: Context?) {

    }

    companion object {
        var resourceComponent: ResourceComponent = ResourceComponent()

        fun create(): ResourceComponent = resourceComponent
    }
}
