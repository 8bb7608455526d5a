// Stand-in for the IM SDK's VersionUtils (io.hyphenate:hyphenate-chat, whose native libraries load
// only on Android devices): whether scoped storage (Android 10) applies to the app.
package com.hyphenate.util;

import android.content.Context;
import android.os.Build;

public class VersionUtils {

    public static boolean isTargetQ(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q;
    }
}
