/*
 * Posts one status-bar notification per call, with the small icon stored in the push preferences
 * and a tap action that opens NoticeMessageActivity. Ids come from a counter shared by all
 * instances, so each call adds a notification and none replaces another.
 */
package com.seldarix.care.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.seldarix.care.R;
import com.seldarix.care.activity.NoticeMessageActivity;

/**
 * Shows a push notice in the status bar; a tap opens the notices screen.
 */
public class Notifier {

    private static final String CHANNEL_ID = "push";

    /** Each notice gets its own id, so a new one does not replace an older one. */
    private static int nextId = 1000;

    private final Context context;

    public Notifier(Context context) {
        this.context = context;
    }

    public void notify(String title, String message) {
        // Uses the launcher icon until ServiceManager.setNotificationIcon has stored one.
        int icon = context.getSharedPreferences(ServiceManager.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getInt(ServiceManager.NOTIFICATION_ICON, R.drawable.ic_launcher);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        int id;
        // Locked on the class because nextId is static and several instances may call notify; ids
        // go 1000, 1001, 1002 in call order.
        synchronized (Notifier.class) {
            id = nextId++;
        }
        Intent intent = new Intent(context, NoticeMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The notice id is also the request code. The intents differ only by it, so each notice
        // keeps its own PendingIntent instead of FLAG_UPDATE_CURRENT merging them into one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, flags);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later require a channel; repeating the call on every notice is
            // harmless because an existing channel with the same id is kept as it is.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "消息提醒", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(icon)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        notificationManager.notify(id, builder.build());
    }

}
