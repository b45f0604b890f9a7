/*
 * Holds a list of user components plus an index and a default flag. It is written to a Parcel as
 * JSON through JsonParcelCreator, and CREATOR uses the same helper to rebuild it.
 */
package com.message.presentation.model.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Suit(var collection: List<UserComponent>? = null, val index: Int = 0, var isDefault: Boolean=false) :
  Parcelable, Cloneable {
  // Deep copy: every component is cloned into a new list
  @Throws(CloneNotSupportedException::class)
  public override fun clone(): Suit {
    val copy = super.clone() as Suit
    val original=ArrayList<UserComponent>()
    collection?.forEach {
      original.add(it.clone())
    }
    // super.clone copies fields shallowly, so the list is swapped for the cloned one; a null
    // collection becomes an empty list here.
    copy.collection=original

    return copy
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) = JsonParcelCreator.write(parcel, this)

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Suit> = JsonParcelCreator(Suit::class.java)
  }
}
