// Stand-in for Umeng push's UmengMessageHandler (com.umeng.umsdk:push; the served 6.0.1 loads
// native code): a custom message goes to dealWithCustomMessage; any other is shown as the
// notification getNotification builds (vibrate/sound as set on PushAgent).
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    private static final String CHANNEL_ID = "umeng_push";

    public void handleMessage(Context context, UMessage msg) {
        if ("custom".equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
        } else {
            dealWithNotificationMessage(context, msg);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(msg.msg_id.hashCode(), getNotification(context, msg));
    }

    public Notification getNotification(Context context, UMessage msg) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        int icon = context.getApplicationInfo().icon;
        PushAgent agent = PushAgent.getInstance(context);
        int defaults = 0;
        if (agent.getNotificationPlayVibrate() == 1) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (agent.getNotificationPlaySound() == 1) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        return builder.setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .build();
    }
}
