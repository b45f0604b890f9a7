package com.message.presentation.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * A tunable parameter of a component (a slider in the dress-up panel): parameterId names it in
 * the model, value lies between min and max.
 */
class Parameter(
    var id: String? = null,
    var parameterId: String? = null,
    var name: String? = null,
    var value: Float = 0f,
    var min: Float = 0f,
    var max: Float = 1f
) : Parcelable {

    /** The value for a slider position of 0..100 (0 is min, 100 is max). */
    fun convert(progress: Int): Float = min + (max - min) * progress / 100f

    /** A copy of this parameter holding another value. */
    fun newParam(newValue: Float) = Parameter(id, parameterId, name, newValue, min, max)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = JsonParcelCreator.write(parcel, this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Parameter> = JsonParcelCreator(Parameter::class.java)
    }
}
