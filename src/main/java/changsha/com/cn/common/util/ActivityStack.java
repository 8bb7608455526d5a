/*
 * Keeps a single process-wide list of activities, created lazily, with every method synchronized
 * on that instance. Activities enter only through addActivity and leave through removeActivity or
 * the private finish helper. The helper drops an activity from the list before calling finish() on
 * it.
 */
package changsha.com.cn.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理: the screens that added themselves, so a flow can close screens by class.
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public synchronized void addActivity(Activity activity) {
        // Null and duplicate entries are ignored, so each activity appears at most once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 从栈中移除Activity (without finishing it)
     */
    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 结束指定类名的Activity: every stacked instance of that class.
     */
    public synchronized void finishActivity(Class<?> cls) {
        // Iterates over a copy because finish() removes entries from activities; looping over the
        // live list while removing would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // Matches the exact class only; subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                finish(activity);
            }
        }
    }

    /**
     * 结束除指定类以外的所有Activity
     */
    public synchronized void finishAllExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.getClass().equals(cls)) {
                finish(activity);
            }
        }
    }

    /**
     * 退出应用: finishes every stacked screen and the calling one.
     */
    public synchronized void exitApp(Activity context) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            finish(activity);
        }
        // The caller may not be in the list, so it is finished separately, unless it is already
        // finishing.
        if (context != null && !context.isFinishing()) {
            context.finish();
        }
    }

    private void finish(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
