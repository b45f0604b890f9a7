package com.message.presentation.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * A motion of the avatar: the package to download (url, md5), its picture and how long it plays
 * in milliseconds.
 */
class Motion(
    var motionId: String? = null,
    var thumbUrl: String? = null,
    var url: String? = null,
    var md5: String? = null,
    var time: Long = 0
) : Parcelable, Cloneable {

    public override fun clone(): Motion = super.clone() as Motion

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = JsonParcelCreator.write(parcel, this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Motion> = JsonParcelCreator(Motion::class.java)
    }
}
