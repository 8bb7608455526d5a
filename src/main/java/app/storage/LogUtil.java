/*
 * Wraps android.util.Log under several names. log, info and logInfo write at info level, d and
 * debug at debug level, print at verbose level, and both error methods at error level. Each passes
 * msg through String.valueOf, so a null message is logged as "null".
 */
package app.storage;

import android.util.Log;

/**
 * 日志工具类: thin wrapper over android.util.Log used across the app.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e("LogUtil", String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
