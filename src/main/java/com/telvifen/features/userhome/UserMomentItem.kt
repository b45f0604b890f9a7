/*
 * Holds one row of a user's moments list and works out the date labels shown above it.
 * calYearMonthAndDay turns the feed's createTime into a year plus a two-digit month and day. The
 * two initPublishTime overloads set the show flags, either for a first row or by comparing with
 * the row before it.
 */
package com.telvifen.features.userhome

import com.message.presentation.model.response.FeedBean
import com.message.presentation.util.DateUtil
import com.message.presentation.util.StringUtils
import java.util.Locale

open class UserMomentItem(
    var id: Int,        //在数据集中的id
    var uid: String,    //关联的uid
    var type: Int,    //item的类型，需要不同ui展示
    var feedBean: FeedBean? = null
) {

    var isShowYear = false
    var isShowMonthDay = false
    var year = -1
    var month = ""
    var day = ""

    companion object {
        const val TYPE_FEED = 4097
        const val TYPE_CREATE_FEED = 4098
    }

    fun initPublishTime() {
        isShowMonthDay = false
        isShowYear = true
        calYearMonthAndDay()
    }

    fun calYearMonthAndDay() {
        val timeYear = DateUtil.formatMillis("yyyy-MM-dd", feedBean?.createTime)
        // An empty time, or one with fewer than three parts, leaves year, month and day unchanged,
        // which is -1 and empty strings on a new item.
        if ((StringUtils.isEmpty(timeYear).not() && timeYear.split("-").size >= 3)) {
            val dateString = timeYear.split("-")
            this.year = dateString[0].toInt()
            this.month = String.format(Locale.getDefault(), "%02d", dateString[1].toInt());
            this.day = String.format(Locale.getDefault(), "%02d", dateString[2].toInt());
        }
    }

    /**
     * lastItem should already have its date computed. One whose date never parsed has year -1 and
     * an empty month and day, so against a parsed row both flags come out true.
     */
    fun initPublishTime(lastItem: UserMomentItem) {
        calYearMonthAndDay()

        isShowMonthDay = year != lastItem.year
        isShowYear = month != lastItem.month || day != lastItem.day
    }
}
