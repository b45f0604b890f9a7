/*
 * Holds an action's hit area, name, trigger list and type, and moves it across Android Parcels.
 * writeToParcel and Creator.createFromParcel must keep the same field order: the two strings, then
 * a 1/0 flag with a count before the triggers, then type. clone copies the trigger list item by
 * item.
 */
package com.message.presentation.model.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class LAction(
    var hitArea: String? = null,
    var name: String? = null,
    var triggers: List<Trigger>? = null,
    var type: String? = null
) : Parcelable, Cloneable {
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): LAction {
        // The shallow copy from super.clone shares the triggers list, so the steps below replace
        // it with a fresh list of cloned triggers. A null list becomes an empty one in the copy.
        val obj = super.clone() as LAction
        val arrayList = ArrayList<Trigger>()
        triggers?.forEach { trigger -> arrayList.add(trigger.clone()) }
        obj.triggers = arrayList
        return obj
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(this.hitArea)
        parcel.writeString(this.name)
        val list = this.triggers
        if (list != null) {
            // Flag 1 means a list follows, preceded by its size. For example, two triggers write
            // 1, 2, then each trigger's fields in order.
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (t: Trigger in list) {
                t.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // type is written after the triggers, so createFromParcel reads it last, inside the
        // constructor call.
        parcel.writeString(this.type)
    }

    class Creator : Parcelable.Creator<LAction> {
        override fun newArray(size: Int): Array<LAction?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): LAction {
            val hitArea = parcel.readString()
            val name = parcel.readString()
            var triggers: ArrayList<Trigger>? = null
                // A zero flag leaves triggers null rather than empty, mirroring the null branch of
                // writeToParcel.
                if (parcel.readInt() != 0) {
                    val count = parcel.readInt()
                    triggers = ArrayList<Trigger>(count)
                    for (j in 0 until count) {
                        triggers.add(
                            Trigger.CREATOR.createFromParcel(parcel) as Trigger
                        )
                    }
                }
            return LAction(hitArea, name, triggers, parcel.readString())
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LAction> = Creator()
    }
}
