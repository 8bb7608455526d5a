/*
 * Static helpers for Android views and device state. The drawable and keyboard helpers forward to
 * AndroidUtils. The size helpers read the display metrics of the given context. isOpenNetwork asks
 * the connectivity service of the application instance, so it needs no context. bmpToByteArray
 * encodes a bitmap as PNG bytes. None of the helpers keep state between calls.
 */
package changsha.com.cn.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import changsha.com.cn.WuerbaApplication;

import app.storage.AndroidUtils;

import java.io.ByteArrayOutputStream;

/**
 * 通用工具类: compound drawables, sizes, keyboard, network state and share thumbnails.
 */
public class Util {

    /**
     * 设置左图标
     */
    public static void setDrowableLeft(Context context, TextView tv, int res_id) {
        AndroidUtils.setDrawableLeft(context, tv, res_id);
    }

    /**
     * 设置右图标
     */
    public static void setDrowableRight(Context context, TextView tv, int res_id) {
        AndroidUtils.setDrawableRight(context, tv, res_id);
    }

    /**
     * 去除所有图标
     */
    public static void setDrowableNull(TextView tv) {
        AndroidUtils.clearDrawables(tv);
    }

    public static void hideSoftKeyboard(Context context, View v) {
        AndroidUtils.hideKeyboard(context, v);
    }

    public static void showSoftKeyboard(Context context, View v) {
        // The view takes the focus first, otherwise the keyboard does not open for it.
        v.requestFocus();
        AndroidUtils.showKeyboard(context, v);
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px rather than 27.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns value, or def when value is empty or the text "null".
     */
    public static String setData(String value, String def) {
        // The literal text "null" counts as empty, e.g. setData("null", "-") returns "-".
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return def;
        }
        return value;
    }

    /**
     * 网络是否可用
     */
    public static boolean isOpenNetwork() {
        ConnectivityManager manager = (ConnectivityManager) WuerbaApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, so the result is false rather than an
        // exception.
        return info != null && info.isConnected();
    }

    /**
     * Bitmap 转 PNG 字节 (微信分享缩略图); needRecycle frees the bitmap afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect. compress must come before recycle,
        // because a recycled bitmap can no longer be compressed.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        // The bytes are already in the stream, so reading them after recycle is unaffected.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
