package com.message.presentation.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * A notice in the user's mailbox: read once isRead is 1, url is the page it links to.
 */
class NoticeBean(
    var id: Int = 0,
    var title: String? = null,
    var url: String? = null,
    var isRead: Int = 0
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = JsonParcelCreator.write(parcel, this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoticeBean> = JsonParcelCreator(NoticeBean::class.java)
    }
}
