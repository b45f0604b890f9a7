/*
 * Holds feedback text and an optional Motion. It is parceled as the text, then a 1/0 flag, then
 * the Motion's fields only when the flag is 1, and Creator mirrors that order to rebuild the
 * object.
 */
package com.message.presentation.model.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class LAnswerFeedbackDto(
    var text: String? = null,
    var motion: Motion? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(this.text)
        val motionResult = this.motion
        // Writing only 0 when motion is null keeps the reader's position in step with what the
        // writer put in the Parcel.
        if (motionResult != null) {
            parcel.writeInt(1)
            motionResult.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<LAnswerFeedbackDto> {
        override fun newArray(size: Int): Array<LAnswerFeedbackDto?> {
            return arrayOfNulls(size)
        }

        /**
         * The Motion is read only when the flag is nonzero. Otherwise motion is null and nothing
         * more is read for it.
         */
        override fun createFromParcel(parcel: Parcel): LAnswerFeedbackDto =
            LAnswerFeedbackDto(
                parcel.readString(),
                if (parcel.readInt() != 0) Motion.CREATOR.createFromParcel(parcel) as Motion else null
            )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LAnswerFeedbackDto> = Creator()
    }
}
