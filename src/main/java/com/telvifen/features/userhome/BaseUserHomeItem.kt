package com.telvifen.features.userhome

import com.message.presentation.model.response.Honor
import com.message.presentation.model.response.LZoneResult

/**
 * One row of a user's house: which row it is (id), whose house (uid), the view type the adapter
 * picks its holder by, and what the row shows (honors, or the visited user's zone for the header).
 */
class BaseUserHomeItem(
    var id: Int,
    var uid: String,
    var type: Int,
    var honors: List<Honor>? = null,
    private var zoneResult: LZoneResult? = null
) {
    fun getViewModelId(): String = uid

    fun getZoneResult(): LZoneResult? = zoneResult
}
