package com.message.presentation.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * A component the user wears: its type (Hair, Face, background...), typeId within the type, the
 * resource to download (url, md5 of the package, fileMd5 of the file) and its parameters.
 */
class UserComponent(
    var componentId: String? = null,
    var typeId: String? = null,
    var type: String? = null,
    var url: String? = null,
    var md5: String? = null,
    var fileMd5: String? = null,
    var parameters: List<Parameter>? = null
) : Parcelable, Cloneable {

    fun toDecorComponent() = DecorComponent(componentId, typeId ?: "", type, url, md5, fileMd5, null, parameters)

    public override fun clone(): UserComponent = super.clone() as UserComponent

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = JsonParcelCreator.write(parcel, this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserComponent> = JsonParcelCreator(UserComponent::class.java)
    }
}
