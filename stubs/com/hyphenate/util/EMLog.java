// Stand-in for the IM SDK's EMLog (io.hyphenate:hyphenate-chat, whose native libraries load only on
// Android devices): logging through android.util.Log.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
