/*
 * Holds the app-wide state and the startup setup for the application object. onCreate fixes the
 * light theme, loads the default city id and name from resources, stores itself in two static
 * fields, sets up the image loader and the save path, registers itself for activity lifecycle
 * callbacks and pre-initializes UMConfigure. Only when the SharedKeeper value equals "true" does
 * it go on to initUmeng (HTTP clients, IWXAPI, push registration and notification routing) and
 * initEaseUI. Other classes reach the shared city, coordinates, address, user name, region lists
 * and bitmap cache through getApplication() and the accessors. The resumed-activity list tells
 * whether any screen is in the foreground.
 */
package changsha.com.cn;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import changsha.com.cn.background.BackCheckListActivity;
import changsha.com.cn.background.UserBackCheckListActivity;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.company.DeliveryRecordsActivity;
import changsha.com.cn.company.UserDetailActivity;
import changsha.com.cn.company.WaitInterviewActivity;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.user.activity.GetInterviewActivity;
import changsha.com.cn.user.activity.PartPostdetailActivity;
import changsha.com.cn.user.activity.PostDetailActivity;
import changsha.com.cn.user.activity.SystemHelperActivity;
import changsha.com.cn.user.activity.ZpCompanyDetailActivity;
import changsha.com.cn.user.entity.CityEntity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.OkGo;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import app.storage.LogUtil;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.footer.ClassicsFooter;

import okhttp3.OkHttpClient;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

/**
 * Acts as its own ActivityLifecycleCallbacks, registered in onCreate, so the started counter and
 * the resumed list follow the activities of this process.
 */
public class WuerbaApplication extends Application implements
        Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate to the object the system created; initEaseUI passes it to DemoHelper and
     * initUmeng reads setting 29 through it.
     */
    private static WuerbaApplication instance;

    /**
     * Points to the same object as instance once onCreate has run. getApplication returns this
     * field, so it is null before then.
     */
    private static WuerbaApplication mContext;// 全局Context

    /**
     * Loaded by init from the save_image_path property, and seeded with
     * AppConfig.getSaveImagePath() when that property is empty.
     */
    private String saveImagePath;// 保存图片路径
    //当前用户昵称
    public static String currentUserNick = "";
    /**
     * cityId and cityName start from resource defaults in onCreate. For these and for lat/lon,
     * both the setters and the getters turn null into an empty string.
     */
    private String cityId = "";
    private String cityName = "";
    private String addressString = "";
    private String lon = "";
    private String lat = "";
    private String userName = "";
    private boolean updatePos = false;

    /**
     * Keyed by tag. Only non-null, non-recycled bitmaps are put in, and clearTempPhotoCache
     * recycles a bitmap before it drops the key.
     */
    private Map<String, Bitmap> tempPhotoCache = new HashMap<String, Bitmap>();

    /**
     * Region lists are kept as handed in by the setters. When a setter stored null, the getter
     * returns a new empty list that is not kept, so adding to it changes nothing held here.
     */
    private ArrayList<CityEntity> list1 = new ArrayList<CityEntity>();
    private ArrayList<CityEntity> list2 = new ArrayList<CityEntity>();
    private ArrayList<CityEntity> list3 = new ArrayList<CityEntity>();
    /**
     * Activities that are resumed right now, each held once. Filled in onActivityResumed, trimmed
     * in onActivityStopped, and read by isOnForeground.
     */
    private List<Activity> resumeActivity = new ArrayList<Activity>();

    /**
     * Scans ActivityManager's running processes for the entry whose pid equals pID and returns its
     * process name, or null when no entry matches.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
                    .next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * Returns the object stored by onCreate. If onCreate has not run yet, it constructs and stores
     * a new instance instead.
     */
    public static WuerbaApplication getInstance() {
        if (instance == null) {
            instance = new WuerbaApplication();
        }
        return instance;
    }

    /**
     * Goes up in onActivityStarted and down in onActivityStopped, so it counts activities that are
     * started but not stopped. It is public, and this class never resets it.
     */
    public int countActivity = 0;

    /**
     * Sets up the global ImageLoader with a default configuration, then resolves saveImagePath. A
     * failure in the loader setup is printed and does not stop the path step.
     */
    private void init() {
        try {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    getApplicationContext()).build();
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        saveImagePath = getProperty("save_image_path");
        // On the first run the property is empty, so the default path is both saved and used.
        // Later runs read it back from AppConfig.
        if (StringUtils.isEmpty(saveImagePath)) {
            setProperty("save_image_path", AppConfig.getSaveImagePath());
            saveImagePath = AppConfig.getSaveImagePath();
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Forces light mode for the whole app, whatever the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // These are the defaults only; setCityId and setCityName can replace them later.
        cityId = getString(R.string.city_id);
        cityName = getString(R.string.city_name);

        // Both statics must be set before the setup below, because initUmeng and initEaseUI read
        // mContext and instance.
        mContext = this;
        instance = this;
        // 初始化图片保存路径
        init();
        this.registerActivityLifecycleCallbacks(this);
        // preInit runs on every launch, while the full UMConfigure.init inside initUmeng runs only
        // when the stored flag allows it.
        UMConfigure.preInit(this, getString(R.string.um_key),
                getString(R.string.um_channl));
        // SharedKeeper value 13 gates the rest of the setup. Any value other than "true" leaves
        // push, the HTTP clients, IWXAPI and DemoHelper uninitialized, unless the public initUmeng
        // and initEaseUI are called later.
        String issign = SharedKeeper.readInfomation(mContext, 13);
        if (issign.equals("true")) {
            initUmeng();
            initEaseUI();
        }

    }

    /**
     * Builds the client that OkHttpUtils shares, with 20-second connect and read timeouts. Cookies
     * are kept by PersistentCookieStore, so they last across app restarts.
     */
    private void initOkhttp() {
        // 配置 CookieJarImpl，使用 PersistentCookieStore 管理 cookie

        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(getApplicationContext()));

        // 配置全局的OkHttpClient

        OkHttpClient okHttpClient = new OkHttpClient.Builder()

                .connectTimeout(20000, TimeUnit.MILLISECONDS)

                .readTimeout(20000, TimeUnit.MILLISECONDS)

                .cookieJar(cookieJar)
                .build();

        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * A null or empty tag is ignored. The key is removed even when its bitmap was already recycled
     * or absent.
     */
    public void clearTempPhotoCache(String tag) {
        if (tag != null && !"".equals(tag)) {
            Bitmap photo = tempPhotoCache.get(tag);
            if (photo != null && !photo.isRecycled()) {
                photo.recycle();
            }
            tempPhotoCache.remove(tag);
        }
    }

    public ArrayList<CityEntity> getList1() {
        return list1 == null ? new ArrayList<CityEntity>() : list1;
    }

    public ArrayList<CityEntity> getList2() {
        return list2 == null ? new ArrayList<CityEntity>() : list2;
    }

    public ArrayList<CityEntity> getList3() {
        return list3 == null ? new ArrayList<CityEntity>() : list3;
    }

    /**
     * Returns this package's PackageInfo. If the lookup fails it returns an empty PackageInfo, so
     * callers get a non-null object whose fields hold defaults (versionName null, versionCode 0).
     */
    public PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        if (packageInfo == null)
            packageInfo = new PackageInfo();
        return packageInfo;
    }

    /**
     * 获取临时缓存的图片
     */
    public Bitmap getTempCachedPhoto(String tag) {
        // Returns null when nothing is stored under tag.
        return tempPhotoCache != null ? tempPhotoCache.get(tag) : null;
    }

    /**
     * init helper
     */
    public void initEaseUI() {
        // Compares the current process name with the package name, ignoring case. Only the
        // matching (main) process initializes DemoHelper; any other process of the app only logs.
        String processAppName = getAppName(android.os.Process.myPid());
        // only initialize in the main process
        if (processAppName != null
                && processAppName.equalsIgnoreCase(mContext.getPackageName())) {

            DemoHelper.getInstance().init(instance);
        } else {
            // if is push process
            LogUtil.d("环信", "enter the service process!");
        }

    }

    /**
     * 初始化友盟
     */
    public void initUmeng() {
        // Sets up several SDKs in a row: display options for the QR library, the
        // permission-granted flag on the tauth entry class, the OkHttpUtils and OkGo clients, the
        // IWXAPI handle, and then UMConfigure and PushAgent.
        com.uuzuche.lib_zxing.activity.ZXingLibrary.initDisplayOpinion(this);
        com.tencent.tauth.Tencent.setIsPermissionGranted(true);
        initOkhttp();

        OkGo.getInstance().init(this);
        // The static api field is assigned only here, so it stays null until initUmeng has run.
        // registerApp uses the same wx_app_id string.
        api = WXAPIFactory.createWXAPI(this,
                getString(R.string.wx_app_id), true);
        api.registerApp(getString(R.string.wx_app_id));

        // 在此处调用基础组件包提供的初始化函数
        UMConfigure.init(this, getString(R.string.um_key),
                getString(R.string.um_channl),
                UMConfigure.DEVICE_TYPE_PHONE,
                getString(R.string.um_secret));
        UMConfigure.setLogEnabled(false);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setPackageListenerEnable(false);

        mPushAgent.setDisplayNotificationNumber(0);

        mPushAgent.setResourcePackageName(getString(R.string.app_pkg));

        mPushAgent.setPushCheck(true);

        // Registration finishes asynchronously. On success the device token is saved as setting
        // 14; on failure only the second argument is logged.
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                SettingsStore.putSetting(mContext,
                        14, deviceToken);
                LogUtil.d("注册成功",
                        deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtil.d(
                        "注册失败", s1);
            }
        });
        // Setting 29 equal to "1" selects value 1 for both vibrate and sound. Any other value,
        // null included, selects 2. The setting is read only here, so a change takes effect only
        // when initUmeng runs again.
        String soundSet = SettingsStore.getSetting(WuerbaApplication.instance, 29);
        // 根据设置决定通知是否振动和响铃
        if ("1".equals(soundSet)) {
            mPushAgent.setNotificationPlayVibrate(1);
            mPushAgent.setNotificationPlaySound(1);
        } else {
            mPushAgent.setNotificationPlayVibrate(2);
            mPushAgent.setNotificationPlaySound(2);
        }

        // For custom messages, the click is tracked through UTrack and msg.custom is shown as a
        // toast. The work is posted to the main looper so the Toast runs on the UI thread,
        // whichever thread delivers the callback.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        Toast.makeText(context, msg.custom, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public Notification getNotification(Context context,
                                                UMessage msg) {
                // Logs the title and otherwise keeps the SDK's default notification.
                LogUtil.d("消息送达", msg.title);
                return super.getNotification(context, msg);
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {

                // Clicks with a custom action only show the message text as a toast.
                Toast.makeText(context, msg.text, Toast.LENGTH_SHORT).show();
            }

            /**
             * 处理通知点击，打开对应页面
             */
            @Override
            public void openActivity(Context context, UMessage msg) {
                // Routes a notification click by comparing msg.activity with names built from the
                // app_pkg resource plus a fixed suffix. Several suffixes open a screen other than
                // the one they name, e.g. ".company.TrendsListActivity" opens UserDetailActivity.
                // A value that matches no branch opens nothing. Any exception, such as a null
                // workType extra, is caught and printed.
                try {
                    if ((getString(R.string.app_pkg) + ".company.TrendsListActivity").equals(msg.activity)) {
                        Intent intent = new Intent(context, UserDetailActivity.class);
                        // Every branch adds FLAG_ACTIVITY_NEW_TASK because startActivity here is
                        // called on the application, not on an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The push extras userId and bossPosId become the intent extras userId and
                        // posId, and fromUri is passed as "1".
                        intent.putExtra("userId", msg.extra.get("userId"));
                        intent.putExtra("posId", msg.extra.get("bossPosId"));
                        intent.putExtra("fromUri", "1");
                        startActivity(intent);
                    } else if ((getString(R.string.app_pkg) + ".user.activity.TrendsListActivity").equals(msg.activity)) {
                        // workType "1" opens PostDetailActivity; any other value opens
                        // PartPostdetailActivity. Both get type 1, bossId as userId and bossPosId
                        // as posId.
                        if (msg.extra.get("workType").equals("1")) {
                            Intent intent = new Intent(context, PostDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 1);
                            intent.putExtra("userId", msg.extra.get("bossId"));
                            intent.putExtra("posId", msg.extra.get("bossPosId"));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, PartPostdetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 1);
                            intent.putExtra("userId", msg.extra.get("bossId"));
                            intent.putExtra("posId", msg.extra.get("bossPosId"));
                            startActivity(intent);
                        }

                    } else if ((getString(R.string.app_pkg) + ".user.activity.SystemHelperActivity").equals(msg.activity)) {
                        Intent intent = new Intent(context, SystemHelperActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    } else if ((getString(R.string.app_pkg) + ".activity.WuerbaInterViewActivity").equals(msg.activity)) {
                        Intent intent = new Intent(context, GetInterviewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else if ((getString(R.string.app_pkg) + ".background.UserBackCheckListActivity").equals(msg.activity)) {
                        Intent intent = new Intent(context, UserBackCheckListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if ((getString(R.string.app_pkg) + ".background.BackCheckListActivity").equals(msg.activity)) {
                        Intent intent = new Intent(context, BackCheckListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if ((getString(R.string.app_pkg) + ".company.DeliveryRecordsActivity").equals(msg.activity)) {
                        Intent intent = new Intent(context, DeliveryRecordsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else if ((getString(R.string.app_pkg) + ".company.WaitInterviewActivity").equals(msg.activity)) {
                        Intent intent = new Intent(context, WaitInterviewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else if ((getString(R.string.app_pkg) + ".activity.WuerbaWhoSeeMeActivity").equals(msg.activity)) {
                        // This branch opens ZpCompanyDetailActivity with the pushed userId and
                        // type 1.
                        Intent intent = new Intent(context, ZpCompanyDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("userId", msg.extra.get("userId"));
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
//使用自定义的NotificationHandler处理消息通知点击
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * Returns the object stored in onCreate, or null before then. Unlike getInstance, it never
     * creates one.
     */
    public static WuerbaApplication getApplication() {
        return mContext;
    }

    public String getAddressString() {

        return addressString == null ? "" : addressString;
    }

    public String getCityId() {
        return cityId == null ? "" : cityId;
    }

    public String getCityName() {
        return cityName == null ? "" : cityName;
    }

    public String getLat() {
        return lat == null ? "" : lat;
    }

    public String getLon() {
        return lon == null ? "" : lon;
    }

    /**
     * Reads key from the AppConfig store; setProperty writes to the same store.
     */
    public String getProperty(String key) {
        return AppConfig.getAppConfig(this).get(key);
    }

    /**
     * Returns userName as stored, so it can be null after setUserName(null), unlike the city and
     * coordinate getters.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * True while at least one activity sits between onActivityResumed and onActivityStopped. It
     * reads the resumed list, not countActivity.
     */
    public boolean isOnForeground() {
        if (resumeActivity != null && resumeActivity.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean isUpdatePos() {
        return updatePos;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The contains check keeps each activity once however often it resumes. Removal happens
        // only on stop, so an activity that is paused but still visible still counts as
        // foreground.
        if (!resumeActivity.contains(activity)) {

            resumeActivity.add(activity);

            resumeActivity.size();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        countActivity++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stopping drops the activity from the resumed list. An empty list afterwards means no
        // activity of the app is resumed, and that is logged.
        countActivity--;
        resumeActivity.remove(activity);
        if (resumeActivity.isEmpty()) {
            Log.e("ActivityLifecycle", "在后台了");

        }
    }

    /**
     * Recreates the map if it is null and skips null or recycled bitmaps without notice. A bitmap
     * already stored under the same tag is replaced without being recycled.
     */
    public void putPhotoToTempCache(String tag, Bitmap photo) {
        if (tempPhotoCache == null)
            tempPhotoCache = new HashMap<String, Bitmap>();
        if (photo != null && !photo.isRecycled())
            tempPhotoCache.put(tag, photo);
    }

    /**
     * Unlike the other setters, this stores null as it is; getAddressString turns it back into an
     * empty string.
     */
    public void setAddressString(String addressString) {
        this.addressString = addressString;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId == null ? "" : cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName == null ? "" : cityName;
    }

    public void setLat(String lat) {
        this.lat = lat == null ? "" : lat;
    }

    /**
     * Stores the caller's list object itself, so later changes made by the caller show through
     * getList1. The same holds for setList2 and setList3.
     */
    public void setList1(ArrayList<CityEntity> array) {
        this.list1 = array;
    }

    public void setList2(ArrayList<CityEntity> array) {
        this.list2 = array;
    }

    public void setList3(ArrayList<CityEntity> array) {
        this.list3 = array;
    }

    public void setLon(String lon) {
        this.lon = lon == null ? "" : lon;
    }

    /**
     * Where the app holds the location permission, the device's newest last known location
     * becomes lat / lon (the nearby lists and the login send them); otherwise they stay as they are.
     */
    public void updateLocation() {
        if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location newest = null;
        // Asks only the enabled providers, and the cached fix with the largest getTime() wins. For
        // example, a fix at time 1000 beats one at 900, whichever provider gave it.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        // If no enabled provider has a cached fix, lat and lon keep their earlier values; no fresh
        // fix is requested.
        if (newest != null) {
            setLat(String.valueOf(newest.getLatitude()));
            setLon(String.valueOf(newest.getLongitude()));
        }
    }

    /**
     * The system asks for the location permission; once it is granted the device's location is
     * read. {@code then} runs either way.
     */
    public void requestLocation(Activity activity, Runnable then) {
        // then must be non-null because both callbacks call it. In onGranted it runs only after
        // updateLocation has finished its synchronous read.
        XXPermissions.with(activity).permission(android.Manifest.permission.ACCESS_FINE_LOCATION).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                updateLocation();
                then.run();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                then.run();
            }
        });
    }

    /**
     * 设置属性值
     */
    public void setProperty(String key, String value) {
        AppConfig.getAppConfig(this).set(key, value);
    }

    public void setUpdatePos(boolean updatePos) {
        this.updatePos = updatePos;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * IWXAPI handle created in initUmeng. It is static so other classes can reach it without the
     * application object.
     */
    public static IWXAPI api;

    static {
        // Runs when the class loads, before onCreate, and sets the default header and footer for
        // every SmartRefreshLayout. The header creator runs later, when a layout is built, and
        // reads the top_bg color through getApplication(), so it relies on onCreate having stored
        // mContext.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {

            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //开始设置全局的基本参数
                layout.setPrimaryColorsId(R.color.top_bg, R.color.white);
                return new MaterialHeader(context).setColorSchemeColors(WuerbaApplication.getApplication().getColor(R.color.top_bg)).setShowBezierWave(false);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout refreshLayout) {
                return new ClassicsFooter(context);
            }
        });
    }

}
