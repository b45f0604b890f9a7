/*
 * Turns a list of activity beans into transparent web pages opened from the home fragment,
 * counting only beans whose valid field equals 1.
 */
package com.telvifen.features.home

import com.telvifen.features.cordova.XTransprantWebActivity
import com.message.presentation.model.response.LCurActBean

/**
 * Opens the valid activity pages; with two of them, the second opens once the first reports back.
 */
internal class CurActivitiesHandler(private val fragment: HomeFragment) : (List<LCurActBean>) -> Unit {

    override fun invoke(list: List<LCurActBean>) {
        handleActivities(list)
    }

    private fun handleActivities(list: List<LCurActBean>) {
        // Filtering happens before the size check, so invalid entries never count toward the one
        // or two cases below.
        val validBeans = list.filter { it.valid == 1 }

        // Zero valid beans, or three or more, match no branch, so nothing opens and the
        // web-showing flag is left unchanged.
        when (validBeans.size) {
            1 -> {
                val bean = validBeans[0]
                fragment.setWebShowing(true)
                XTransprantWebActivity.start(fragment.context, bean.url, "")
            }
            2 -> {
                val first = validBeans[0]
                val second = validBeans[1]
                fragment.setWebShowing(true)
                XTransprantWebActivity.startWithCallBack(
                    fragment.context,
                    first.url, "",
                    object : XTransprantWebActivity.Callback {
                        // This runs whatever the value of success is, so the second page still
                        // opens after an unsuccessful first one, and the flag is set again before
                        // it opens.
                        override fun onResult(success: Boolean) {
                            fragment.setWebShowing(true)
                            XTransprantWebActivity.start(fragment.context, second.url, "")
                        }
                    }
                )
            }
        }
    }
}
