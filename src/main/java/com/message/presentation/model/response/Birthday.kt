package com.message.presentation.model.response

import java.util.Calendar

/**
 * A birthday as year, 1-based month and day; birthdayStr is its "yyyy-MM-dd" form.
 */
data class Birthday(var year: Int = 0, var month: Int = 0, var day: Int = 0) {

    val birthdayStr: String
        get() = String.format("%04d-%02d-%02d", year, month, day)

    /** Whole years from the birthday to today, or -1 when the birthday is unset. */
    fun age(): Int {
        if (year <= 0 || month <= 0 || day <= 0) return -1
        val now = Calendar.getInstance()
        var age = now.get(Calendar.YEAR) - year
        val nowMonth = now.get(Calendar.MONTH) + 1
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) age--
        return if (age < 0) 0 else age
    }

    /** The Chinese name of the star sign, or null when the birthday is unset. */
    fun constellation(): String? {
        if (month !in 1..12 || day <= 0) return null
        // The sign that starts in a month begins on that month's entry of startDays.
        val index = if (day < startDays[month - 1]) month - 1 else month
        return names[index % 12]
    }

    companion object {
        private val startDays = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)
        private val names = arrayOf(
            "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"
        )

        /** Parses "yyyy-MM-dd"; an empty or malformed string gives null. */
        @JvmStatic
        fun switchToBean(birthdayStr: String?): Birthday? {
            val parts = birthdayStr?.trim()?.split("-") ?: return null
            if (parts.size != 3) return null
            val year = parts[0].toIntOrNull() ?: return null
            val month = parts[1].toIntOrNull() ?: return null
            val day = parts[2].toIntOrNull() ?: return null
            return Birthday(year, month, day)
        }
    }
}
