/*
 * Static Android helpers with no shared state: mapping a content Uri to a file path through
 * MediaStore, pulling out_trade_no from an &-separated key=value string, checking whether a fixed
 * package is installed, toggling the soft keyboard, and setting or clearing TextView compound
 * drawables.
 */
package app.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class AndroidUtils {

    public AndroidUtils() {
    }

    /**
     * Queries only the MediaStore DATA column and reads it from the first row. The cursor is
     * closed in finally, so it is released even if reading throws. A null cursor from the query
     * ends in NullPointerException.
     */
    public static String getFilePathFromUri(Uri photoUri, ContentResolver contentResolver) {
        String[] columns = {MediaStore.Images.Media.DATA};
        Cursor metaCursor = contentResolver.query(
                photoUri, columns, null, null, null
        );
        String path;
        try {
            metaCursor.moveToFirst();
            path = metaCursor.getString(metaCursor.getColumnIndex(columns[0]));
        } finally {
            metaCursor.close();
        }

        return path;
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * Splits on & and then on =, and strips double quotes from each value, so
     * a="1"&out_trade_no="42" yields 42. Text after a second = in a pair is dropped, and a later
     * duplicate key wins. A pair without = throws ArrayIndexOutOfBoundsException, and a missing
     * out_trade_no key throws NullPointerException.
     */
    public static String parseOutTradeNo(String result) {
        String first[];
        first = result.split("&");
        Map<String, String> vars = new HashMap<>();
        String vars_one[];
        for (int i = 0; i < first.length; i++) {
            vars_one = first[i].split("=");
            vars.put(vars_one[0], vars_one[1].replaceAll("\"", ""));
        }
        LogUtil.log("------out_trade_no==-----", vars.get("out_trade_no").toString());
        return vars.get("out_trade_no").toString();
    }


    /**
     * 检查是否安装微信客户端
     */
    public static boolean isWeChatInstalled(Context context) {
        try {
            PackageManager pManager = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException when the package is absent, and the
            // catch turns that into false.
            pManager.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void hideKeyboard(Context context, View v) {
        InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void setDrawableLeft(Context context, TextView tv,
                                       int res_id) {
        if (context == null)
            return;

        Drawable icon = context.getResources().getDrawable(res_id);
        // setCompoundDrawables draws nothing for a drawable without bounds, so its minimum size is
        // set first. All four slots are replaced, so any top, right or bottom icon is cleared.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        tv.setCompoundDrawables(icon, null, null, null); // 设置左图标

    }

    public static void setDrawableRight(Context context, TextView tv, int res_id) {
        // Unlike setDrawableLeft there is no null check here, so a null context throws
        // NullPointerException.
        Drawable icon = context.getResources().getDrawable(res_id);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        tv.setCompoundDrawables(null, null, icon, null); // 设置右图标
    }

    public static void clearDrawables(TextView tv) {
        tv.setCompoundDrawables(null, null, null, null); // 去除所有图标
    }

    public static void showKeyboard(Context context, View v) {
        InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.showSoftInput(v, 0);
    }
}
