/*
 * Posts a fixed local reminder notification. On Android O and later a notification needs its
 * channel, so the channel is created on every call; creating an existing id again does not
 * duplicate it. NOTIFY_ID is constant, so a new reminder replaces the previous one instead of
 * stacking. setAutoCancel removes the notification when the user taps it.
 */
package com.example.risenstapp.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.example.risenstapp.R;

/**
 * 本地通知：蓝牙签到等后台结果到达时提醒用户
 */
public class NotifiActionManager {
    private static final String CHANNEL_ID = "remind";
    private static final int NOTIFY_ID = 2;
    private Context context;

    public NotifiActionManager(Context context) {
        this.context = context;
    }

    public void showMessageReminder() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息提醒", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("您有新的消息提醒")
                .setAutoCancel(true);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
