/*
 * Declares the easychat module's navigation entry points as an ARouter IProvider service, so an
 * implementation can be obtained with Router.navigation(EasyChatProxy.class) and called to open
 * screens from a Context. Two methods, gotoStreetDetailActivity and gotoNormalWebActivity, also
 * take a PermissionCallback from BaseActivity.
 */
package com.message.presentation.model.routermodule.proxy;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.message.presentation.base.BaseActivity;

public interface EasyChatProxy extends IProvider {

  void openMessagePage(Context context);

  void gotoCityActivity(Context context, int streetType);

  void gotoStreetDetailActivity(Context context, String streetId, BaseActivity.PermissionCallback callback);

  void gotoHomePageActivity(Context context, String userName);

  void gotoReportPageActivity(Context context, String userId, int type);

  void gotoNormalWebActivity(Context context, String url, String title, BaseActivity.PermissionCallback callback);

  void gotoChatRoomHomeActivity(Context context, String chatId);

  void gotoNotificationActivity(Context context);

  void gotoSysNotificationActivity(Context context);

  void gotoGroupChatIntroActivity(Context context, int type, int rebateRate);
}
