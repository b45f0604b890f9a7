/*
 * Describes a trigger by method, priority, times, type and values, written to a Parcel as JSON and
 * rebuilt by CREATOR.
 */
package com.message.presentation.model.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Trigger(
  val method: String? = null,
  val priority: Int = 0,
  val times: List<Long>? = null,
  val type: String? = null,
  var value: List<String>? = null
) : Parcelable, Cloneable {
  @Throws(CloneNotSupportedException::class)
  public override fun clone(): Trigger {
    // Shallow copy: the clone shares the same times and value lists as the original.
    return super.clone() as Trigger
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) = JsonParcelCreator.write(parcel, this)

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Trigger> = JsonParcelCreator(Trigger::class.java)
  }
}
