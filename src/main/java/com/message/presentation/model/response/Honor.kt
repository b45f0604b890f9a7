package com.message.presentation.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * A medal a user holds; levelInfo tells its level and the experience toward the next one.
 */
class Honor(
    var id: Int = 0,
    var name: String? = null,
    var icon: String? = null,
    var desc: String? = null,
    var isActivate: Boolean = false,
    var levelInfo: LevelInfo? = null
) : Parcelable {

    class LevelInfo(
        var level: Int = 0,
        var levelIcon: String? = null,
        var levelMiniIcon: String? = null,
        var exp: Int = 0,
        var minExp: Int = 0,
        var maxExp: Int = 0
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = JsonParcelCreator.write(parcel, this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Honor> = JsonParcelCreator(Honor::class.java)
    }
}
