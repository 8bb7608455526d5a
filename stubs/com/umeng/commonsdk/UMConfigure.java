// Stand-in for Umeng common's UMConfigure (com.umeng.umsdk:common): the served one reaches into
// the native-code asms package and reports to Umeng's servers, neither of which works on this
// JVM. It keeps the app key and channel the app is set up with.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    public static String sAppkey;
    public static String sChannel;
    public static boolean isInit;
    private static boolean sLogEnabled;

    public static void preInit(Context context, String appkey, String channel) {
        sAppkey = appkey;
        sChannel = channel;
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        preInit(context, appkey, channel);
        isInit = true;
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }
}
