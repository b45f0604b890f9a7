package com.telvifen.features.zone

/**
 * Load states shared by the zone's paged lists (friends to invite, visitors).
 */
object ZoneConstants {

    /** The footer state after a load: it keeps its space and shows nothing. */
    fun loadEnd(): Int = 1
}
