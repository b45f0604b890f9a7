/*
 * Registers itself for the system's memory callbacks once created, then empties Fresco's in-memory
 * image caches on low memory or on any trim level from running-low upward.
 */
package com.message.presentation.components

import android.content.ComponentCallbacks2
import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * Gives back the decoded-image memory cache when the system runs low on memory.
 */
class CacheComponent : AbsComponent() {

    override fun onCreate(context: Context?) {
        context?.registerComponentCallbacks(this)
    }

    override fun onLowMemory() {
        // A low-memory call that comes before Fresco is set up does nothing.
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches()
        }
    }

    override fun onTrimMemory(level: Int) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            onLowMemory()
        }
    }

    companion object {
        val instance = CacheComponent()
    }
}
