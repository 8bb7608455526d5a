/*
 * Static helpers that read device and app details from Android system services (screen metrics,
 * version name, telephony identifiers, Wi-Fi MAC address, Android ID) and keep a
 * latitude/longitude pair as strings under "lat" and "lon" in the private "search"
 * SharedPreferences file. The save methods write those keys with commit() and the matching getters
 * read them back, falling back to the fixed LAT and LON constants until something is saved. The
 * telephony getters return whatever TelephonyManager reports for the given context.
 */
package changsha.com.cn.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 获取手机的相关信息
 */
public class DeviceInfo {
    /** 唯一渠道 **/
    private static final String CHANNEL_ID = "528job";
    /**
     * Defaults returned by getLocationLat and getLocationLon while no value has been saved.
     */
    private static final String LAT = "22.532588958740234";// 纬度
    private static final String LON = "114.04673767089844";// 经度
    /**
     * Fetched on the first getMacAddress call and reused afterwards, from whichever context came
     * first.
     */
    private static WifiManager wm;


    // 根据 dip的大小 来得到px
    public static int dipToPx(Activity activity, int dip) {
        int px = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3 dip at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5 px.
        float pxF = dip * metrics.density + 0.5f;
        px = (int) pxF;
        return px;
    }

    // 获取版本
    public static String getAppVer(Context context) {
        // "5.0" is returned when the package lookup throws; the exception is dropped.
        String appVer = "5.0";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            appVer = packageInfo.versionName;
        } catch (Exception e) {
        }
        return appVer;
    }

    public static void getData(Context context){

    }

    // 获得当前日期
    public static String getCurrDate() {
        // The pattern puts two spaces between date and time; java.sql.Date extends java.util.Date,
        // so format() accepts it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
        Date d = new Date(System.currentTimeMillis());
        return sdf.format(d);
    }

    // 获取分辨率
    public static String getDeviceResolutionRatio(Context cxt) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Only an Activity context is measured; any other context yields null instead of a
        // "width*height" string.
        if (cxt instanceof Activity) {
            Activity av = (Activity) cxt;
            av.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int displayWidth = displayMetrics.widthPixels;
            int displayHeight = displayMetrics.heightPixels;
            return displayWidth + "*" + displayHeight;
        } else {
            return null;
        }
    }

    // 获取全局的屏幕宽度
    public static int getDisplayW(Activity cxt) {
        return cxt.getWindowManager().getDefaultDisplay().getWidth();
    }

    // 获取手机的IMEI
    public static String getIMEI(Context cxt) {
        TelephonyManager tm = (TelephonyManager) cxt
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    // 获取手机的品牌
    public static String getPhoneBrand() {
        // The result always starts with CHANNEL_ID, followed by BRAND, a space and MODEL.
        String brand = CHANNEL_ID + Build.BRAND + " " + Build.MODEL;
        if (brand == null || brand.equals("")) {
            return "Android";
        }
        return brand;
    }

    // 获取Android ID
    public static String getAndroidId(Context cxt) {
        String androidId = Settings.Secure.getString(cxt.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A missing Android ID becomes "" so callers never get null.
        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }

    // 获取手机系统的版本号
    public static String getAndroidVer() {
        return "Android" + Build.VERSION.RELEASE;
    }

    // 返回唯一渠道标识 例如 528job
    public static String getChannelId() {
        return CHANNEL_ID;
    }

    // 获取wifi的mac地址
    public static String getMacAddress(Context cxt) {
        if (wm == null) {
            wm = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
        }
        return wm.getConnectionInfo().getMacAddress();
    }

    // 获取客户端唯一识别码
    public static String getMobileICCID(Context cxt) {
        TelephonyManager telephonyManager = (TelephonyManager) cxt
                .getSystemService(Context.TELEPHONY_SERVICE);
        // 返回卡号
        return telephonyManager.getSimSerialNumber();
    }

    // 移动用户识别码 15位数字
    public static String getMobileIMSI(Context cxt) {
        TelephonyManager telephonyManager = (TelephonyManager) cxt
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSubscriberId();
    }

    // 保存用户的经纬度
    public static void saveLocationLat(String result, Context context) {
        SharedPreferences search = context.getSharedPreferences("search",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = search.edit();
        edit.putString("lat", result);
        // commit() writes synchronously and returns only once the value is stored.
        edit.commit();
    }

    public static void saveLocationLon(String result, Context context) {
        SharedPreferences search = context.getSharedPreferences("search",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = search.edit();
        edit.putString("lon", result);
        edit.commit();
    }

    // 获取用户的经纬度
    public static String getLocationLat(Context context) {
        SharedPreferences search = context.getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return search.getString("lat", LAT);
    }

    public static String getLocationLon(Context context) {
        SharedPreferences search = context.getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return search.getString("lon", LON);
    }
}
