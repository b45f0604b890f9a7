/*
 * Carries an answer option and optional feedback. It writes them to a Parcel as the option string,
 * then a 1/0 presence flag, then the feedback's own fields, and Creator reads them back in that
 * same order.
 */
package com.message.presentation.model.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class LAnswer(
    var option: String? = null,
    var feedback: LAnswerFeedbackDto? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(this.option)
        val feedbackResult = this.feedback
        // The flag tells the reader whether feedback fields follow, so a null feedback writes only
        // the 0.
        if (feedbackResult != null) {
            parcel.writeInt(1)
            feedbackResult.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<LAnswer> {
        override fun newArray(size: Int): Array<LAnswer?> {
            return arrayOfNulls(size)
        }

        /**
         * Kotlin evaluates constructor arguments left to right, so readString runs before the flag
         * is read, matching the write order.
         */
        override fun createFromParcel(parcel: Parcel): LAnswer =
            LAnswer(
                parcel.readString(),
                if (parcel.readInt() != 0) LAnswerFeedbackDto.CREATOR.createFromParcel(parcel) else null
            )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LAnswer> = Creator()
    }
}
