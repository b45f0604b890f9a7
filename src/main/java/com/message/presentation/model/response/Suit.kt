package com.message.presentation.model.response

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class Suit(var collection: List<UserComponent>? = null, val index: Int = 0, var isDefault: Boolean=false) :
  Parcelable, Cloneable {
  // Deep copy: every component is cloned into a new list
  @Throws(CloneNotSupportedException::class)
  public override fun clone(): Suit {
    // Shallow copy first; the shared collection is replaced below.
    val copy = super.clone() as Suit
    val original=ArrayList<UserComponent>()
    collection?.forEach {
      original.add(it.clone())
    }
    // A null collection becomes an empty list in the copy.
    copy.collection=original

    return copy
  }
}
