/*
 * Mi push implementation of PushPlatform: start registers the device with the Mi push service and
 * routes the SDK's log output into LogManager under the "MiPush" tag. Registration through start
 * happens only in the app's main process, while the logger is installed in every process. The
 * static initialize registers again with the same id and key and is called from
 * MiPermissionActivity after permissions are granted; the resulting registration id arrives later
 * in MiPushReceiver.
 */
package com.telvifen.push;

import android.app.ActivityManager;
import android.content.Context;

import com.message.presentation.components.LogManager;
import com.message.presentation.app.PresentationApp;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushPlatform extends PushPlatform {
    public static final String APP_ID = "YOUR_MI_APP_ID";
    public static final String APP_KEY = "YOUR_MI_APP_KEY";
    private static final String TAG = "MiPush";
    private Context context;

    public MiPushPlatform(Context context) {
        this.context = context;
    }


    /**
     * Built from PresentationApp's context; PushManager calls this while constructing its
     * singleton.
     */
    protected static MiPushPlatform createDefault() {
        return new MiPushPlatform(PresentationApp.getInstance().getContext());
    }

    @Override
    public void init() {
    }

    @Override
    public void start() {
        registerMiPush();
    }

    @Override
    public void stop() {

    }

    private void registerMiPush() {

        // Registers only from the main process, whose name equals the package name; other
        // processes of the app skip registration.
        if (isMainProcess()) {
            MiPushClient.registerPush(context, APP_ID, APP_KEY);
        }

        //打开Log
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void log(String content, Throwable t) {
                LogManager.debug(TAG, content + t.toString());
            }

            @Override
            public void log(String content) {
                LogManager.debug(TAG, content);
            }

            @Override
            public void setTag(String tag) {

            }
        };
        // The logger is installed regardless of the process check above.
        Logger.setLogger(context, newLogger);
    }

    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am
                .getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        // Looks for an entry with this pid whose name is the package name; if none matches,
        // including when the list has no entry for this process, the result is false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void initialize(Context context) {
        MiPushClient.registerPush(context.getApplicationContext(), APP_ID, APP_KEY);
    }


}
