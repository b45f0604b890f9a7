/*
 * Hooks app-wide listeners into the ApiManager.UserSession monitors and requests the chat config.
 * The activity monitor's app-state codes and top-activity changes drive the live2d manager and the
 * heartbeat. Network changes show a toast only while the app is in the foreground. A logout event
 * either restarts the app or logs out of the EM client and relaunches the live2d layout. This
 * class keeps no state of its own beyond its single instance.
 */
package com.telvifen.init

import com.telvifen.features.chatroom.ChatRoomHomeActivity
import com.telvifen.features.chatroom.nav.ChatMusicParser
import com.telvifen.features.home.layout.Live2dLayoutHelper
import com.telvifen.features.home.photohouse.ProfileHeadImgActivity
import com.telvifen.features.setting.SettingActivity
import com.telvifen.features.share.ShareHeadProfileActivity
import com.telvifen.features.share.ShareImgActivity
import com.telvifen.features.userhome.MyHouseActivity
import com.telvifen.features.userhome.OtherUserHouseActivity
import com.telvifen.features.zone.PreviewActivity
import com.telvifen.features.zone.VisitorActivity
import com.telvifen.general.App
import com.telvifen.general.MainActivity
import com.telvifen.model.apimodels.HomeStore
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LogManager
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.view.toast.ToastUtils

class PostMainAction private constructor(){
    companion object{
        /**
         * The instance is created eagerly and the constructor is private, so postInitMain is the
         * only way to reach it.
         */
        private var instance: PostMainAction = PostMainAction()
        fun postInitMain():PostMainAction {
            return instance
        }
    }

    /**
     * Nothing keeps the handles returned by the subscribe, observe and listen calls below, so no
     * code here removes those listeners.
     */
    fun postDone(){
        initActivityMonitor()
        initNetworkChangeListener()
        ConfigStore.create().requestChatConfig()

        ApiManager.UserSession.accountEvents().logoutEvent().subscribe{
            // Without a visible activity the app is restarted instead
            if(ApiManager.UserSession.activityMonitor().topActivity==null){
                App.restartApp()
                return@subscribe
            }
            // The top activity is read again for the launch after the EM client logout.
            HomeStore.create().logoutEMClient()
            Live2dLayoutHelper.launch(ApiManager.UserSession.activityMonitor().topActivity!!,null)
        }
    }
    private fun initActivityMonitor() {

        // it: app state code reported by the activity monitor (2, 3 or 4)
        ApiManager.UserSession.activityMonitor().observeAppState {
            LogManager.info("activityMonitor", "is In bg or fg$it")
            // Code 2 resumes live2d and code 4 pauses the heartbeat and backgrounds live2d. Code 3
            // inspects the top activity. A null or any other code is only logged.
            if (it != null && it == 2) {

                ApiManager.UserSession.live2dManager().onAppForeground()
            } else if (it != null && it == 4) {
                ApiManager.UserSession.heartbeat().pause()
                ApiManager.UserSession.live2dManager().onAppBackground()
            } else if (it != null && it == 3) {
                // If no activity is on top, handling of code 3 stops here.
                val top =
                        ApiManager.UserSession.activityMonitor().topActivity ?: return@observeAppState
                // This set matches the one in observeTopActivity except for SettingActivity.
                // Returning to settings calls onReturnToLive2dPage, yet entering settings calls
                // onLeaveLive2dPage.
                if (top is MainActivity
                        || top is OtherUserHouseActivity || top is VisitorActivity || top is PreviewActivity
                        || top is ShareImgActivity
                        || top is MyHouseActivity || top is SettingActivity
                        || top is ProfileHeadImgActivity
                        || top is ShareHeadProfileActivity
                ) {
                    ApiManager.UserSession.live2dManager().onReturnToLive2dPage()
                }
                // For the chat room, a missing permission posts a toast and a finish request to
                // the UI thread.
                if(ApiManager.UserSession.activityMonitor().topActivity!! is ChatRoomHomeActivity){
                    if(!ChatMusicParser.hasPermissions(ApiManager.UserSession.activityMonitor().topActivity!!))
                    ApiManager.UserSession.activityMonitor().topActivity!!.runOnUiThread {
                       ToastUtils.showToast("获取权限失败，将结束本页面")
                        ApiManager.UserSession.activityMonitor().finishActivity(ChatRoomHomeActivity::class.java)
                    }
                   (ApiManager.UserSession.activityMonitor().topActivity!! as ChatRoomHomeActivity).launchInitDialog()
                }
            }

        }
        // Every non-null top activity triggers exactly one of onEnterLive2dPage or
        // onLeaveLive2dPage.
        ApiManager.UserSession.activityMonitor().observeTopActivity { it ->
            if (it == null) return@observeTopActivity
            if (it is MainActivity
                    || it is OtherUserHouseActivity || it is VisitorActivity || it is PreviewActivity
                    || it is ShareImgActivity || it is MyHouseActivity
                    || it is ProfileHeadImgActivity || it is ShareHeadProfileActivity
            ) {
                ApiManager.UserSession.live2dManager().onEnterLive2dPage()
            } else {
                ApiManager.UserSession.live2dManager().onLeaveLive2dPage()
            }


        }
    }

    private fun initNetworkChangeListener() {
        // Only the second element of each change is shown, as the toast text.
        ApiManager.UserSession.networkMonitor().changes.listen {
            if (!ApiManager.UserSession.activityMonitor().isInBackground()) {
                ToastUtils.makeText(it.second).show()
            }
        }
    }

}
