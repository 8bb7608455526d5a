package changsha.com.cn.common.util;

import android.app.Activity;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 防止重复点击: a second call for the same page (package + class name) within INTERVAL ms, or a
 * call from a finishing screen, is intercepted.
 */
public class ClickInterceptor {

    private static final long INTERVAL = 500;

    private static final Map<String, Long> lastTimes = new HashMap<String, Long>();

    public static synchronized boolean shouldIntercept(Activity activity, String packageName, String className) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        String key = packageName + "." + className;
        long now = SystemClock.elapsedRealtime();
        Long last = lastTimes.get(key);
        lastTimes.put(key, now);
        return last != null && now - last < INTERVAL;
    }
}
