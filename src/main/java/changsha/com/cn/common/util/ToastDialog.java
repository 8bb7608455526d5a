/*
 * Shows short toasts through the caller's application context rather than the caller itself.
 * showCenter places the toast in the middle of the screen.
 */
package changsha.com.cn.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示信息: short toasts shown by every screen.
 */
public class ToastDialog {

    public static void showToast(Context context, String msg) {
        // Nothing is shown without a context or text.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the same guard as showToast: a null context or empty text shows nothing.
     */
    public static void showCenter(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero offsets centres the toast on the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
