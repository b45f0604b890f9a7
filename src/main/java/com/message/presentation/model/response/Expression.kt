/*
 * An immutable-looking emoji or sticker record that travels between Android components as a
 * Parcelable, serialized through JsonParcelCreator.
 */
package com.message.presentation.model.response

import android.os.Parcel
import android.os.Parcelable

data class Expression(var expressionId: String? = null,
                      val name: String? = null, val time: Long = 0,
                      val md5: String? = null, val url: String? = null, val isLocked: Boolean = false,
                      val thumbUrl: String? = null) : Parcelable, Cloneable {
    /**
     * Object.clone gives a shallow field-by-field copy, which is enough here because every field
     * is a String, Long or Boolean.
     */
    override fun clone(): Expression {
        return super.clone() as Expression
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = JsonParcelCreator.write(parcel, this)

    companion object {
        // @JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
        @JvmField
        val CREATOR: Parcelable.Creator<Expression> = JsonParcelCreator(Expression::class.java)
    }
}
