package com.message.presentation.model.response

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the CREATOR, so Lint's missing-CREATOR warning is suppressed here.
 */
@SuppressLint("ParcelCreator")
@Parcelize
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
}
