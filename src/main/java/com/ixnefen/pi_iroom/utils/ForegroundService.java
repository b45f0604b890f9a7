/*
 * Android Service that puts itself in the foreground on each start command and shows an ongoing
 * notification. The notification's title and small icon come from the EXTRA_NOTIFICATION_TITLE and
 * EXTRA_NOTIFICATION_ICON intent extras. On API 26 and above it first registers the notification
 * channel that the builder refers to through CHANNEL_ID. Binding is not supported.
 */
package com.ixnefen.pi_iroom.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class ForegroundService extends Service {

    /**
     * Notification channel id, used on API 26+
     */
    private static final String CHANNEL_ID = "com.ixnefen.pi_iroom";
    private static final String CHANNEL_NAME = "iRoom Foreground Service";

    public static final String EXTRA_NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
    public static final String EXTRA_NOTIFICATION_ICON = "NOTIFICATION_ICON";

    public ForegroundService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Parsing intent for data
        String notificationTitle = null;
        int notificationIcon = 0;

        if (intent != null) {
            notificationTitle = intent.getStringExtra(EXTRA_NOTIFICATION_TITLE);
            notificationIcon = intent.getIntExtra(EXTRA_NOTIFICATION_ICON, 0);
        }
        // A null intent, a missing icon extra or an explicit 0 all land here and fall back to the
        // system info icon, so the notification always has a small icon.
        if (notificationIcon == 0) {
            notificationIcon = android.R.drawable.ic_dialog_info;
        }

        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_NONE;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // If the system service lookup returns null, no channel is created, but the
            // notification is still built and posted below.
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (service != null) {
                service.createNotificationChannel(notificationChannel);
            }
        }

        // The title may be null when the intent or the extra is missing; the notification is still
        // built with no title.
        final Notification notification =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setOngoing(true)
                        .setSmallIcon(notificationIcon)
                        .setContentTitle((CharSequence) notificationTitle)
                        .setPriority(1)
                        .setCategory("service")
                        .build();

        // Notification id 1 is used on every start, so repeated start commands replace the same
        // notification instead of adding new ones.
        startForeground(1, notification);

        // The start mode is whatever the base Service class returns by default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start commands.
        return null;
    }
}
