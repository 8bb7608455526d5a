// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth:qqopensdk, not served here): there is
// no QQ app to share through, so a share answers as a share the user cancelled (onCancel, on the
// main thread).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private static boolean sPermissionGranted;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Whether the user has agreed to the privacy terms that let the SDK run. */
    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
