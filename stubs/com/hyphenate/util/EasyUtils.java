// Stand-in for the IM SDK's EasyUtils (io.hyphenate:hyphenate-chat, whose native libraries load only
// on Android devices): whether the app is the one in the foreground (the chat UI kit notifies of a
// new message only when it is not).
package com.hyphenate.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class EasyUtils {

    public static boolean isAppRunningForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String processName = context.getApplicationInfo().processName;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
