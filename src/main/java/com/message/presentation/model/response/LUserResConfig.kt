package com.message.presentation.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * A user's avatar set-up: the avatar model (avatarId, md5), the suits and which one is worn
 * (currentIndex), the face components and the actions.
 */
class LUserResConfig(
    var avatarId: String? = null,
    var md5: String? = null,
    var currentIndex: Int = 0,
    var suits: List<Suit>? = null,
    var faceComponents: MutableList<UserComponent>? = null,
    var actions: List<LAction>? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = JsonParcelCreator.write(parcel, this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LUserResConfig> = JsonParcelCreator(LUserResConfig::class.java)
    }
}
