/*
 * Tells its callback whether the target user id occurs in a list.
 */
package com.telvifen.model.apimodels

class BlackListMatcher(private val toUserId: String, private val callBack: (Boolean) -> Unit) : (MutableList<String>) -> Unit {
    override fun invoke(blackList: MutableList<String>) {
        for (s in blackList) {
            if (s == toUserId) {
                callBack(true)
                // Returning here keeps the callback to a single call.
                return
            }
        }
        callBack(false)
    }
}
