package com.telvifen.general

import android.app.ActivityManager
import com.facebook.common.internal.Supplier
import com.facebook.imagepipeline.cache.MemoryCacheParams

/**
 * Sizes Fresco's decoded-bitmap memory cache from the memory the system grants this app: a
 * quarter of it, at most 256 images.
 */
class BitmapMemoryCacheParamsSupplier(private val activityManager: ActivityManager) : Supplier<MemoryCacheParams> {

    override fun get(): MemoryCacheParams {
        val maxCacheSize = activityManager.memoryClass * 1024 * 1024 / 4
        return MemoryCacheParams(maxCacheSize, 256, maxCacheSize, Int.MAX_VALUE, maxCacheSize / 4)
    }
}
