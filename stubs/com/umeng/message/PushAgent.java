// Stand-in for Umeng push's PushAgent (com.umeng.umsdk:push; the served 6.0.1 lacks the
// callbacks and loads native code): keeps the handlers and settings the app registers, hands
// back this install's device token (kept in SharedPreferences) through the register callback,
// and takes messages as the push server would: deliver(msg) passes one to the message handler
// (dropped while push is disabled), click(msg) to the notification click handler as a tap would.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushSettingCallback;
import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

    private static PushAgent sInstance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
    private boolean enabled = true;
    private boolean packageListenerEnable = true;
    private boolean pushCheck;
    private int displayNotificationNumber;
    private String resourcePackageName;
    private int notificationPlayVibrate;
    private int notificationPlaySound;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void register(final UPushRegisterCallback callback) {
        final String token;
        synchronized (this) {
            if (prefs.getString("device_token", "").isEmpty()) {
                String random = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("device_token", random.substring(0, 44)).apply();
            }
            token = prefs.getString("device_token", "");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    /** The device token, or "" before the first register. */
    public String getRegistrationId() {
        return prefs.getString("device_token", "");
    }

    public void enable(final UPushSettingCallback callback) {
        enabled = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public void disable(final UPushSettingCallback callback) {
        enabled = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /** Counts an app start for push statistics in the real SDK; nothing to count here. */
    public void onAppStart() {
    }

    public void setPackageListenerEnable(boolean enable) {
        packageListenerEnable = enable;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void setPushCheck(boolean check) {
        pushCheck = check;
    }

    /** 1 = vibrate, 2 = don't (0 = as the server says). */
    public void setNotificationPlayVibrate(int vibrate) {
        notificationPlayVibrate = vibrate;
    }

    public int getNotificationPlayVibrate() {
        return notificationPlayVibrate;
    }

    /** 1 = sound, 2 = silent (0 = as the server says). */
    public void setNotificationPlaySound(int sound) {
        notificationPlaySound = sound;
    }

    public int getNotificationPlaySound() {
        return notificationPlaySound;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** A message arrives from the push server (dropped while push is disabled). */
    public void deliver(UMessage msg) {
        if (enabled) {
            messageHandler.handleMessage(context, msg);
        }
    }

    /** The user taps the message's notification. */
    public void click(UMessage msg) {
        notificationClickHandler.handleMessage(context, msg);
    }
}
