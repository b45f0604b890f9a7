/*
 * Umeng implementation of PushPlatform. start must run before anything else here, because it
 * creates the PushAgent that registerDevice, setupMessageHandler and setupNotificationClick all
 * use; it caps the number of shown notifications, registers the device and installs the message
 * and click handlers. Successful registration uploads the device token, and both success and
 * failure broadcast ACTION_UPDATE_STATUS. Incoming notifications are logged to analytics with a
 * foreground or background status and, for builder id 1, built from a custom layout; taps pass the
 * message extras to handlePushData.
 */
package com.telvifen.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import com.telvifen.R;
import com.telvifen.general.App;
import com.telvifen.general.MainActivity;
import com.message.presentation.app.PresentationApp;
import com.message.presentation.components.ApiManager;
import com.message.presentation.components.LogManager;
import com.message.presentation.components.analytics.AnalyticsManager;
import com.message.presentation.util.GsonUtil;
import com.message.presentation.util.StringUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 友盟推送平台配置
 *
 */
public class UmengPushPlatform extends PushPlatform {

    private static final String TAG = "push_umeng";

    /**
     * Broadcast action sent after every registration attempt, whether it succeeded or failed.
     */
    public static final String ACTION_UPDATE_STATUS = "com.umeng.message.example.action.UPDATE_STATUS";

    PushAgent pushAgent;
    Context context;
    /**
     * Posts work to the main thread; it is built from the context's main looper in the
     * constructor.
     */
    private Handler mainHandler;

    public UmengPushPlatform(Context context) {
        this.context = context;
        mainHandler = new Handler(context.getMainLooper());
    }

    protected static UmengPushPlatform createDefault() {
        // Uses the App singleton as context, while the Mi platform uses PresentationApp's context.
        return new UmengPushPlatform(App.Companion.getInstance());
    }

    @Override
    public void init() {
    }

    @Override
    public void start() {
        pushAgent = PushAgent.getInstance(context);

        // Caps at 5 the number of this app's notifications that the SDK keeps shown at once.
        pushAgent.setDisplayNotificationNumber(5);
        // 设置默认资源
        pushAgent.setResourcePackageName("com.telvifen");
        registerDevice();
        setupMessageHandler();

        setupNotificationClick();
    }

    /**
     * Reads the registration id the SDK already holds and uploads it if non-empty; it fetches its
     * own PushAgent, so it does not depend on start having set the field.
     */
    public void refreshRegistrationId() {
        PushAgent pushAgent = PushAgent.getInstance(context);
        String id = pushAgent.getRegistrationId();
        if (StringUtils.isNotEmpty(id)) {
            uploadPushToken(id);
        }
    }

    /**
     * Last message passed to getNotification, which is the only place it is written.
     */
    private UMessage lastMessage;

    private void setupNotificationClick() {
        pushAgent.setNotificationPlaySound(1);
        UmengNotificationClickHandler onTapHandler = new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage uMessage) {
                // A tap routes the message extras into handlePushData, then records in analytics
                // an app launch from a notification.
                handlePushData(uMessage.extra);
                AnalyticsManager.newInstance().logCoreEvent("enterLaunch", "launch_method", "click_news_notify");
            }
        };

        pushAgent.setNotificationClickHandler(onTapHandler);
    }

    private void setupMessageHandler() {
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
            }

            /*
             * 自定义的消息处理方法
             * */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Custom messages are not shown; their click is tracked on the main thread through
                // mainHandler.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UTrack.getInstance(PresentationApp.getInstance().getContext()).trackMsgClick(msg);
                    }
                });
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                LogManager.debug(TAG, GsonUtil.toJson(msg));
                String app_status = "background";
                // The app counts as foreground only when MainActivity is on the activity stack;
                // every other state is reported as background.
                if (ApiManager.Companion.activityStack().contains(MainActivity.class)) {
                    app_status = "foreground";
                }
                ApiManager.Companion.analytics().logEvent("pushRecieve", "push_channel", "Umeng", "app_status", app_status);
                lastMessage = msg;
                // Builder id 1 gets the custom notification_view layout with title, text and
                // icons; every other id falls back to the SDK's default notification.
                switch (msg.builder_id) {
                    case 1:


                        Notification.Builder builder = new Notification.Builder(context);
                        final RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                                R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        // The large icon is set only when the SDK provides one for this message.
                        if (getLargeIcon(context, msg) != null) {
                            myNotificationView.setImageViewBitmap(R.id.notification_large_icon,
                                    getLargeIcon(context, msg));
                        }
                        myNotificationView.setImageViewResource(R.id.notification_small_icon,
                                getSmallIconId(context, msg));
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);

                        // getNotification is the older Builder call that returns the built
                        // notification.
                        return builder.getNotification();
                    default:
                        return super.getNotification(context, msg);
                }
            }
        };

        pushAgent.setMessageHandler(messageHandler);
    }

    private void registerDevice() {
        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                LogManager.info(TAG, "device token: " + deviceToken);
                uploadPushToken(deviceToken);
                // Broadcast after the token upload so listeners can refresh their status.
                context.sendBroadcast(new Intent(ACTION_UPDATE_STATUS));
            }

            @Override
            public void onFailure(String s, String s1) {
                LogManager.info(TAG, "register failed: " + s + " " + s1);
                // Failure also broadcasts, so listeners learn that the attempt finished either
                // way.
                context.sendBroadcast(new Intent(ACTION_UPDATE_STATUS));
            }
        });
    }

    @Override
    public void stop() {

    }
}
