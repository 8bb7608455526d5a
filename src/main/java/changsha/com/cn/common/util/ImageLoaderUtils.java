/*
 * Reports whether an image request should go ahead: false only when the context is an Activity, or
 * directly wraps one, that is finishing or destroyed, and true for every other context.
 */
package changsha.com.cn.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 全局图片加载引擎适配类
 */
public class ImageLoaderUtils {

    public static boolean assertValidRequest(Context context) {
        boolean result = true;
        if (context instanceof Activity) {
            result = !isDestroy((Activity) context);
        } else if (context instanceof ContextWrapper) {
            // Only one wrapper level is unwrapped; a wrapper around another wrapper is treated as
            // valid.
            if (((ContextWrapper) context).getBaseContext() instanceof Activity) {
                Activity activity = (Activity) ((ContextWrapper) context).getBaseContext();
                result = !isDestroy(activity);
            }
        }
        return result;
    }

    private static boolean isDestroy(Activity mActivity) {
        return mActivity == null || mActivity.isFinishing()
                || mActivity.isDestroyed();
    }
}
