/*
 * One greeting that can pass between Android components as a Parcelable: writeToParcel hands the
 * whole object to JsonParcelCreator.write, and CREATOR, built from this class, rebuilds it.
 */
package com.message.presentation.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * One greeting: its text and the motion played with it.
 */
class LUserTouchValue(
    var id: Int = 0,
    var text: String? = null,
    var motion: Motion? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = JsonParcelCreator.write(parcel, this)

    companion object {
        // Android finds a Parcelable's creator through a static CREATOR field, and @JvmField
        // exposes it as one.
        @JvmField
        val CREATOR: Parcelable.Creator<LUserTouchValue> = JsonParcelCreator(LUserTouchValue::class.java)
    }
}
