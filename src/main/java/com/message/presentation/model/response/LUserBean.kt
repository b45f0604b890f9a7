package com.message.presentation.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * A user as the server describes them. age and constellation are filled from the birthday by
 * refreshAgeAndConstellation(); userAge and userConstellation always reflect the current birthday.
 */
data class LUserBean(
    var uid: String? = null,
    var userName: String? = null,
    var birthday: Birthday? = null,
    var portrait: String? = null,
    var sex: Int = 0,
    var identityCode: String? = null,
    var hadSuit: Int = 0
) : Parcelable, Cloneable {
    var likeNum: Int = 0
    var liked: Int = 0
    var isFollow: Int = 0
    var honorCount: Int = 0
    var honor: Honor? = null
    var roleInfo: RoleInfo? = null
    var age: Int = -1
    var constellation: String? = null

    var follow: Int
        get() = isFollow
        @JvmName("setIsFollowValue")
        set(value) {
            isFollow = value
        }

    /** sex 2 is a girl. */
    val isGirl: Boolean get() = sex == 2

    /** The age from the birthday, -1 when there is none. */
    val userAge: Int get() = birthday?.age() ?: -1

    val userConstellation: String? get() = birthday?.constellation()

    fun refreshAgeAndConstellation() {
        age = userAge
        constellation = userConstellation
    }

    public override fun clone(): LUserBean = super.clone() as LUserBean

    class RoleInfo(var icon: String? = null)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = JsonParcelCreator.write(parcel, this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LUserBean> = JsonParcelCreator(LUserBean::class.java)
    }
}
