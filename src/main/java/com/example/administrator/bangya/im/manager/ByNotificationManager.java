/*
 * Posts and clears system notifications through one NotificationManager, held by a singleton built
 * on the application context. updateNotification2 makes sure the channel exists on Android 8 and
 * later, then builds the notification. It attaches an optional tap intent and posts the
 * notification under the userName tag and notifyId.
 */
package com.example.administrator.bangya.im.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.example.administrator.bangya.R;

/**
 * Shows the chat and queue notifications of the logged-in user.
 */
public class ByNotificationManager {

    private static ByNotificationManager byNotificationManager;
    private Context context;
    private NotificationManager notificationManager;

    /**
     * notificationManager can be null when the service is unavailable; both public methods check
     * it and then do nothing.
     */
    private ByNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized ByNotificationManager getInstance(Context context) {
        if (byNotificationManager == null) {
            byNotificationManager = new ByNotificationManager(context.getApplicationContext());
        }
        return byNotificationManager;
    }

    /**
     * Shows (or replaces) notification notifyId of userName in channel channelId; tapping it
     * starts intent (nothing when intent is null).
     */
    public void updateNotification2(Intent intent, String title, String content, int notifyId,
                                    String channelId, String channelName, String userName) {
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a registered channel; creating a channel that
            // already exists again does not change its importance.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.icon_log)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis());
        if (intent != null) {
            // notifyId is also the PendingIntent request code, so each id gets its own pending
            // intent, and FLAG_UPDATE_CURRENT refreshes its extras when the same id is posted
            // again.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                // Marks the intent immutable on Android 6 and later, where the flag exists.
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, flags));
        }
        // Tag and id together identify the notification: the same userName and notifyId replace
        // the earlier one, while different users can use the same id side by side.
        notificationManager.notify(userName, notifyId, builder.build());
    }

    public void clearAll() {
        if (notificationManager != null) {
            // Removes all of this app's notifications, whatever their tag.
            notificationManager.cancelAll();
        }
    }
}
