/*
 * Sends a user id to a house screen through one shared helper: the logged-in user's own id opens
 * MyHouseActivity, another non-null id opens OtherUserHouseActivity, and null shows a toast.
 */
package com.telvifen.upload

import android.content.Context
import android.content.Intent
import com.telvifen.features.userhome.MyHouseActivity
import com.telvifen.features.userhome.OtherUserHouseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.view.toast.ToastUtils

class RouterPagerHelper private constructor() {
    /**
     * Opens the current user's own house when [uid] is the logged-in user, otherwise the other user's house.
     */
    fun gotoUserPager(context: Context, uid: String?) {
        if (ApiManager.getUid() == uid) {
            ActivityNavigator.launchIntent(context, Intent(context, MyHouseActivity::class.java))
        } else if (uid != null) {
            OtherUserHouseActivity.launch(context, uid)
        } else {
            // Reached only when uid is null and differs from ApiManager.getUid(); no screen opens.
            ToastUtils.makeText("获取用户信息失败！").show()
        }
    }

    /**
     * The nested object is created on first access to instance, so only one helper is ever built.
     */
    object SingleHolder {
        val holder: RouterPagerHelper = RouterPagerHelper()
    }

    companion object {
        val instance: RouterPagerHelper
            get() = SingleHolder.holder
    }
}
