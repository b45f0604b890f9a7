package com.message.presentation.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * The beans that travel in Intents write themselves into a Parcel as their JSON (the same JSON
 * the server sends) and are read back from it by this creator.
 */
class JsonParcelCreator<T>(private val type: Class<T>) : Parcelable.Creator<T> {

    override fun createFromParcel(parcel: Parcel): T = gson.fromJson(parcel.readString(), type)

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> =
        java.lang.reflect.Array.newInstance(type, size) as Array<T?>

    companion object {
        val gson = Gson()

        /** Writes a bean as JSON; its CREATOR reads it back. */
        fun write(parcel: Parcel, bean: Any) = parcel.writeString(gson.toJson(bean))
    }
}
