package com.telvifen.general

import com.facebook.common.memory.MemoryTrimmableRegistry
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry

/**
 * Fresco's memory caches are bounded by BitmapMemoryCacheParamsSupplier and are not trimmed from
 * outside, like the disk cache beside them.
 */
object MemoryTrimmer {
    @JvmStatic
    fun getMemoryTrimmableRegistry(): MemoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance()
}
