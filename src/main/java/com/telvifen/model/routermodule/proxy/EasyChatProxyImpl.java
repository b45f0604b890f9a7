/*
 * Implements the EasyChatProxy navigation interface by opening concrete screens of this app, and
 * registers itself with ARouter under the route path on the class so it can be looked up by that
 * path. Most methods pass their arguments straight to a screen's own start helper, or to
 * ActivityNavigator with an explicit Intent, and none keeps state between calls. openMessagePage
 * is the one method that picks its target at runtime, based on what the shared activity stack
 * holds.
 */
package com.telvifen.model.routermodule.proxy;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telvifen.features.cordova.XNormalWebActivity;
import com.telvifen.features.chatroom.nav.ChatRoomNav;
import com.telvifen.features.message.NotificationActivity;
import com.telvifen.features.message.SysNotifyActivity;
import com.telvifen.features.reportchatside.ReportChatSideActivity;
import com.telvifen.features.street.StreetDetailActivity;
import com.telvifen.features.street.StreetIntroActivity;
import com.telvifen.features.street.city.ContinentDetailActivity;
import com.telvifen.general.MainActivity;
import com.telvifen.init.SplashActivity;
import com.telvifen.upload.ActivityNavigator;
import com.telvifen.upload.RouterPagerHelper;
import com.message.presentation.components.ApiManager;
import com.message.presentation.model.routermodule.proxy.EasyChatProxy;
import com.message.presentation.base.BaseActivity;

/**
 * path值根据功能定义，每个value值对应匹配的页面
 *
 */
@Route(path = "/proxy/easychat")
public class EasyChatProxyImpl implements EasyChatProxy {

    /**
     * Left empty: the class holds no fields, so there is nothing to prepare.
     */
    @Override
    public void init(Context context) {

    }

    // ******************老街相关 start ********************************//

    @Override
    public void gotoHomePageActivity(Context context, String userFid) {
        // The user's home page is opened through RouterPagerHelper's shared instance rather than
        // by building an Intent here; userFid is passed through unchanged.
        RouterPagerHelper.Companion.getInstance().gotoUserPager(context, userFid);
    }

    /**
     * 去往老街详情页面
     */
    @Override
    public void gotoStreetDetailActivity(Context context, String channelId, BaseActivity.PermissionCallback permissionCallback) {

        // permissionCallback is handed to the detail screen's launcher as-is; this method does no
        // permission check of its own.
        StreetDetailActivity.Companion.start(context, channelId, permissionCallback);
    }

    // ******************老街相关 end ********************************//

    @Override
    public void gotoNormalWebActivity(Context context, String url, String toolbarName, BaseActivity.PermissionCallback permissionCallback) {
        XNormalWebActivity.start(context, url, toolbarName, permissionCallback);
    }

    @Override
    public void gotoReportPageActivity(Context context, String reportedName, int targetType) {
        ReportChatSideActivity.launcher.start(context, reportedName, targetType);
    }

    @Override
    public void gotoNotificationActivity(Context context) {
        ActivityNavigator.launchIntent(context, new Intent(context, NotificationActivity.class));
    }

    @Override
    public void gotoSysNotificationActivity(Context context) {
        ActivityNavigator.launchIntent(context, new Intent(context, SysNotifyActivity.class));
    }

    @Override
    public void gotoChatRoomHomeActivity(Context context, String channelId) {
        // The chat room navigator always receives the source string "from_im" and the constant 2
        // alongside the channel id, whichever caller uses this method.
        ChatRoomNav.Companion.start(context, channelId, "from_im", Integer.valueOf(2));
    }

    @Override
    public void gotoGroupChatIntroActivity(Context context, int channelType, int channelId) {
        StreetIntroActivity.Companion.start(context, channelId);
    }

    @Override
    public void gotoCityActivity(Context context, int channelId) {
        ContinentDetailActivity.Companion.start(context, channelId);
    }

    @Override
    public void openMessagePage(Context context) {
        final Intent intent;
        // If MainActivity is already on the app's activity stack, the intent targets it directly;
        // otherwise it targets SplashActivity, which receives the same extra.
        if (ApiManager.Companion.activityStack().contains(MainActivity.class)) {
            intent = new Intent(context, MainActivity.class);
        } else {
            intent = new Intent(context, SplashActivity.class);
        }
        // NEW_TASK allows starting from a Context that is not an activity; CLEAR_TOP closes any
        // activities above an existing instance of the target so the target comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Names the page the receiving screen is asked to show; both the key and the value must
        // match what that screen reads.
        intent.putExtra("ext_page", "message_page");
        context.startActivity(intent);
    }
}
