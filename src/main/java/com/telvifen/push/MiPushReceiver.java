/*
 * Receives callbacks from the Mi push SDK: pass-through messages and arrived notifications go
 * through handleMessage, command results update the cached registration id, alias, topic and
 * accept-time window, and permission requests launch MiPermissionActivity. The main outward effect
 * is in onCommandResult, where a successful register result uploads the registration id through
 * the Mi platform held by PushManager. The other fields keep the last values seen and are written
 * only inside this receiver. Notification clicks are only logged.
 */
package com.telvifen.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.message.presentation.components.LogManager;
import com.message.presentation.util.GsonUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

/**
 * 小米推送消息接收器
 */
public class MiPushReceiver extends PushMessageReceiver {

    private String cmdArg1;
    private String cmdArg2;
    private long lastRegisterTime = -1;
    private static final String TAG = "push_mi";
    /**
     * Content of the last message processed by handleMessage.
     */
    private String content;

    /**
     * Last values reported by the SDK; each starts as null and is overwritten by the latest
     * successful command result or incoming message.
     */
    private String mRegId,topic,alias,userAccount,acceptTimeStart,acceptTimeEnd;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // The single-digit log messages tell the three message callbacks apart: 1 for
        // pass-through, 2 for click, 3 for arrival.
        Log.d(TAG, "1");
        handleMessage(message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.d(TAG, "2");
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.d(TAG, "3");
        handleMessage(message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // 接收client向server发送命令消息后，server返回的执行结果
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null list or one with too few entries leaves the value null instead of throwing. For
        // register the first argument is the registration id; for accept-time the first and second
        // are the window's start and end.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0)
                : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1)
                : null);
        if ("register".equals(command)) {
            // Only a result code of 0 is treated as success; on any other code the cached values
            // stay as they were.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // The id is sent to the server through the Mi platform registered in PushManager,
                // whose uploadPushToken skips empty ids.
                PushManager.getInstance().getMiPlatform().uploadPushToken(mRegId);
                LogManager.debug(TAG, "mRegId=" + mRegId);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                // For both set and unset, the alias echoed back in the first argument is cached.
                alias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                acceptTimeStart = cmdArg1;
                acceptTimeEnd = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Mirrors the register branch of onCommandResult but only caches the id; the upload
        // happens in onCommandResult.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0)
                : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1)
                : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }

    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        LogManager.error(TAG, "onRequirePermissions is called. need permission" + formatPermissions(permissions));
        // android 6.0以上，通过Intent唤起弹出系统授权框
        if(Build.VERSION.SDK_INT >= 23) {
            // The prompt is shown only when both the device and the app's target SDK are API 23 or
            // later, the case in which Android grants permissions at runtime.
            if (context.getApplicationInfo().targetSdkVersion >= 23) {
                Intent intent = new Intent();
                intent.putExtra("permissions",permissions);
                intent.setComponent(new ComponentName(context.getPackageName(),MiPermissionActivity.class.getCanonicalName()));
                // NEW_TASK is needed because a receiver's context is not an activity;
                // EXCLUDE_FROM_RECENTS keeps the permission screen out of the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Joins the names with single spaces after a leading space, e.g. {"A","B"} gives " A B ".
     */
    public String formatPermissions(String[] permissions){
        String requireStr = " ";
        for(String permission : permissions){
            requireStr+=(permission+" ");
        }
        return requireStr;
    }



    /**
     * Logs the extras as JSON and records the content, then caches just one of topic, alias or
     * user account, checked in that order, taking the first non-empty one. msgId is read from the
     * "msgId" extra, and a failure during that lookup is caught and printed.
     */
    private void handleMessage(MiPushMessage message) {

        //消息处理常用字段
        String msgId = null;
        Map<String, String> map = message.getExtra();
        LogManager.debug(TAG, GsonUtil.toJson(map));
        content = message.getContent();

        try {
            msgId = map.get("msgId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }

    }
}
