/*
 * Hashtag data passed between Android components as a Parcelable, where both writing and reading
 * the parcel go through JsonParcelCreator instead of field-by-field code.
 */
package com.message.presentation.model.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * The CREATOR is a JsonParcelCreator field, so Lint's missing-CREATOR warning is suppressed here.
 */
@SuppressLint("ParcelCreator")
data class LHashTagBean(
    val images: List<String>?,
    val cover: String?,
    val createTime: Int,
    val desc: String?,
    val honor: Honor?,
    val id: Long,
    val joinNum: Int,
    val title: String?
) : Parcelable {

    /**
     * Returns 0 because none of the fields are file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Hands the whole object to JsonParcelCreator.write and ignores flags, so reading must go
     * through CREATOR to match the same format.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = JsonParcelCreator.write(parcel, this)

    companion object {
        // @JvmField exposes CREATOR as a static field, which Android needs to find it.
        @JvmField
        val CREATOR: Parcelable.Creator<LHashTagBean> = JsonParcelCreator(LHashTagBean::class.java)
    }
}
