package changsha.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.storage.SettingsStore;

import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.user.activity.RegisterActivity;

import com.google.common.util.concurrent.MoreExecutors;
import com.hyphenate.chat.EMClient;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.lzy.okgo.OkGo;
import com.zhy.http.okhttp.OkHttpUtils;

import server.ReplacementServer;
import server.Store;

import standin.AppServerUrls;

import welvivo.com.cn.view.WheelPicker;
import welvivo.com.cn.view.bannerview.ConvenientBanner2;

/**
 * Runs the app as the start command does: the replacement server on a loopback port, the setting
 * that points the code's hosts at it, the main looper driven while the network answers, and
 * screenshots of what the screen shows (target/start/NAME.png).
 */
public final class AppRun {

    /** The password signIn registers its accounts with. */
    public static final String PASSWORD = "pass1234";

    private static ReplacementServer server;
    private static Object serverApp;

    private AppRun() {
    }

    /**
     * The replacement server of the running test, started on a free port with an empty store the
     * first time a test asks for it (each test has its own Application, and its own server), and
     * pointed at by the app's setting.
     */
    public static synchronized ReplacementServer server() {
        Object app = RuntimeEnvironment.getApplication();
        if (server == null || serverApp != app) {
            if (server != null) {
                server.stop();
            }
            try {
                server = ReplacementServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            serverApp = app;
            System.setProperty("app.server", "http://127.0.0.1:" + server.port());
            AppServerUrls.install(); // pictures the code opens as java.net URLs go there too
            // The app's requests are made at once, on the thread that asks, and their answers
            // wait on the main looper in the order asked, whatever the machine's load. (The
            // first client handed to OkHttpUtils is the one it keeps.)
            OkHttpUtils.initClient(new okhttp3.OkHttpClient.Builder()
                    .dispatcher(new okhttp3.Dispatcher(MoreExecutors.newDirectExecutorService())).build());
        }
        return server;
    }

    /**
     * Ends a test's run of the app: the requests still under way are cancelled and their answers
     * delivered while the test's Application still exists, and the chat client stops polling, so
     * nothing of this test reaches the next one.
     */
    public static void finish() {
        if (EMClient.getInstance().isLoggedInBefore()) {
            EMClient.getInstance().logout(false);
        }
        for (okhttp3.OkHttpClient client : new okhttp3.OkHttpClient[]{
                OkHttpUtils.getInstance().getOkHttpClient(), OkGo.getInstance().getOkHttpClient()}) {
            client.dispatcher().cancelAll();
            long end = System.currentTimeMillis() + 2000;
            while (client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        }
        // a few more frames: layout passes and animations posted by the last steps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Lets the main looper run for the given time (animations, countdowns, posted answers). */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds (answers arrive from other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device gets a location fix (GPS), as its location hardware would. */
    public static void locate(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Saves what the activity shows, with the dialog on top of it if one is showing. */
    public static File shot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            canvas.drawARGB(0x80, 0, 0, 0);
            View dv = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/start");
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** The app's start: splash, consent if not given yet, the advert skipped. */
    public static SplashActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        AppRun.idle(1100);
        if (AppRun.dialog() != null) {
            AppRun.dialog().findViewById(R.id.btn1).performClick();
        }
        // the advert shows when the server's answer came before the fade-in ended
        View skip = splash.findViewById(R.id.btn_goto);
        AppRun.waitFor("the advert or the next screen",
                () -> skip.getVisibility() == View.VISIBLE || shadowOf(splash).peekNextStartedActivity() != null);
        if (shadowOf(splash).peekNextStartedActivity() == null) {
            skip.performClick();
        }
        return splash;
    }

    /** The screen the activity opened, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        AppRun.waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        AppRun.idle(300);
        return activity;
    }

    /**
     * Starts as a logged-in user, the way the app makes one: a returning user's start (privacy
     * consent accepted and the SDKs set up as SplashActivity's dialog does; guide seen: setting 4
     * "false"), then RegisterActivity (mobile, SMS code from the server, PASSWORD; it registers and
     * logs in, /user/userRegister.do + /user/userLogin.do), then TwoChoiceActivity choosing the
     * identity: "1" seeker (version_person) or "2" recruiter (version_company).
     * With {@code complete}, the server first gets what makes the resume / company complete
     * ({@link #complete}; it then answers resumePer / companyPer 100), so the choice leads to
     * NewUserMainAcivity / CompanyMainActivity; without,
     * to the first-time wizard (NewBasicDataActivity / CompanyBasicDataActivty). Fields a test
     * needs on that row it puts itself: {@code server().store().find("resumes", "userId", id)}.
     * <p>Settings left, as the app's own screens write them: SettingsStore 0 mobile, 1 password,
     * 2 userId, 3 "0" (logged in), 4 "false", 10 userName (""), 13 photo (""), 14 device token,
     * 15/16 the seeker / boss IM names, 22/23 resumePer/companyPer ("100" or "0"); SharedKeeper
     * 12 "false", 13 "true" (consent), 9 visitorModel. With {@code complete} also SettingsStore 5
     * (the identity) and SharedKeeper 21 (seeker) or 22 (recruiter) "true", and the IM client
     * signed in as 15 / 16; without, 5 stays "" as RegisterActivity leaves it.
     *
     * @return the screen TwoChoiceActivity opened, not yet created: build it with
     *         {@code Robolectric.buildActivity(cls, intent).setup()}
     */
    public static Intent signIn(String mobile, String identity, boolean complete) {
        server();
        Context app = RuntimeEnvironment.getApplication();
        SharedKeeper.writeInfomation(app, 12, "false");
        SharedKeeper.writeInfomation(app, 13, "true");
        WuerbaApplication.getInstance().initUmeng();
        WuerbaApplication.getInstance().initEaseUI();
        SettingsStore.putSetting(app, 4, "false");

        ActivityController<RegisterActivity> registering = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = registering.get();
        ((EditText) register.findViewById(R.id.user_name)).setText(mobile);
        View getCode = register.findViewById(R.id.btn_get_code);
        getCode.performClick();
        waitFor("the SMS code", () -> ReplacementServer.lastSmsCode(mobile) != null);
        ((EditText) register.findViewById(R.id.psw_view)).setText(PASSWORD);
        ((EditText) register.findViewById(R.id.register_code)).setText(ReplacementServer.lastSmsCode(mobile));
        register.findViewById(R.id.tv_read).performClick();
        register.findViewById(R.id.register_btn).performClick();
        waitFor("registered and logged in", () -> shadowOf(register).peekNextStartedActivity() != null);
        Intent choice = shadowOf(register).getNextStartedActivity();

        String userId = SettingsStore.getSetting(app, 2);
        if (complete) {
            complete(userId, identity);
        }
        ActivityController<TwoChoiceActivity> choosing = Robolectric.buildActivity(TwoChoiceActivity.class, choice).setup();
        TwoChoiceActivity two = choosing.get();
        int per = "1".equals(identity) ? 22 : 23;
        String expected = complete ? "100" : "0";
        waitFor("the profile percentages", () -> expected.equals(SettingsStore.getSetting(app, per)));
        two.findViewById("1".equals(identity) ? R.id.version_person : R.id.version_company).performClick();
        waitFor("the identity's screen", () -> shadowOf(two).peekNextStartedActivity() != null);
        Intent next = shadowOf(two).getNextStartedActivity();
        // both screens finished themselves: gone, so the SMS countdown (a timer thread) ticks on no
        // window, and none is laid out in the next test
        choosing.pause().stop().destroy();
        registering.pause().stop().destroy();
        return next;
    }

    /**
     * Fills in what the user's resume (identity "1") or company ("2") lacks to be complete, as the
     * user's own editing would (the server then answers resumePer / companyPer 100 and the whole
     * completeness 100): the user's name, the sex, a part-time intention, a highlight, an education
     * and a work experience; or the name, e-mail and position of the first step, every field the
     * company's completeness counts and a photo in the boss's gallery. Values already there stay.
     */
    public static void complete(String userId, String identity) {
        Store store = server().store();
        synchronized (store) {
            Integer id = Integer.valueOf(userId);
            fill(store.user(userId), "userName", "用户" + store.user(userId).get("mobile").toString().substring(7));
            if ("1".equals(identity)) {
                Map<String, Object> resume = store.find("resumes", "userId", userId);
                fill(resume == null ? store.insert("resumes", "id", Store.row("userId", id)) : resume,
                        "userSexId", "3", "jobsortId", "90101", "highLightDes", "认真负责");
                if (store.find("educations", "userId", userId) == null) {
                    store.insert("educations", "id", Store.row("userId", id, "schoolName", "湖南大学", "subjectName", "工商管理",
                            "degreeId", "50", "degreeName", "本科", "startTime", "2012", "endTime", "2016"));
                }
                if (store.find("workExps", "userId", userId) == null) {
                    store.insert("workExps", "id", Store.row("userId", id, "companyName", "长沙某公司", "postId", "10101",
                            "deptName", "综合部", "postName", "职员", "workDes", "日常工作", "startTime", "2016", "endTime", "2018",
                            "isHiden", "2"));
                }
            } else {
                Map<String, Object> company = store.find("companies", "userId", userId);
                company = company == null ? store.insert("companies", "id", Store.row("userId", id)) : company;
                fill(store.user(userId), "email", "hr" + userId + "@company.example");
                fill(company, "companyShortName", "长沙某公司", "companyUserPosition", "人事经理");
                fill(company, "comLogo", "logo.png", "companyLongName", company.get("companyShortName") + "有限公司", "calling", "101",
                        "callingName", "互联网/电子商务", "companyScale", "2", "cityId", "1801", "cityName", "长沙",
                        "companyAddress", "岳麓区麓山路1号", "companyIntroduce", "一家长沙的公司", "companyLables", "五险一金");
                if (store.findAll("userStyles", "userId", userId).isEmpty()) {
                    store.insert("userStyles", "id", Store.row("userId", id, "styleType", "boss", "photo", "logo.png"));
                }
            }
        }
    }

    /** Puts each value whose key the row holds no text for. */
    private static void fill(Map<String, Object> row, String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (Store.text(row, keysAndValues[i]).isEmpty()) {
                row.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
    }

    /** Posts a form to the replacement server as the app does; the answer must be a success. */
    public static String post(String path, String... keysAndValues) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server") + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(path + ": " + answer, answer.startsWith("{\"code\":0"));
                return answer;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens an address as the app's web views do (encoded, through the setting that points the
     * code's hosts at the replacement server); the page must be there. Returns its text.
     */
    public static String get(String address) {
        try (InputStream in = new URL(okhttp3.HttpUrl.get(address).toString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(address + " does not answer", e);
        }
    }

    /** The replacement server's store: rows the app's requests made, and rows a test puts there. */
    public static Store store() {
        return server().store();
    }

    /** Reads the store while the server answers nothing. */
    public static <T> T read(Supplier<T> query) {
        synchronized (store()) {
            return query.get();
        }
    }

    /** What the text view of the activity shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the text into the activity's box. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The signed-in account's userId, as the app keeps it. */
    public static String userId() {
        return SettingsStore.getSetting(RuntimeEnvironment.getApplication(), 2);
    }

    /** Turns the banner to the page and taps it. */
    public static void tapBanner(ConvenientBanner2 banners, int page) {
        ViewPager pager = (ViewPager) banners.getChildAt(0);
        pager.setCurrentItem(page, false);
        idle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("banner " + page + " is not shown");
    }

    /** The number of rows the list holds. */
    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps the row of the list at the position. */
    public static void click(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** What the wheel shows, item by item. */
    public static List<?> wheelItems(WheelPicker wheel) {
        try {
            Field data = WheelPicker.class.getDeclaredField("data");
            data.setAccessible(true);
            return (List<?>) data.get(wheel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every text the view and its children show, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Waits until the view shows the text. */
    public static void shows(View view, String text) {
        try {
            waitFor(text, () -> texts(view).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in: " + texts(view), e);
        }
    }

    /** The first view of the type under the view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The "data" of a server answer. */
    public static JSONObject data(String answer) {
        try {
            return new JSONObject(answer).getJSONObject("data");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(answer, e);
        }
    }

    /** An app on the phone (unsigned: a payment SDK won't talk to it). */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.signatures = new Signature[] {new Signature("0badc0de")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Records what the app hands the WeChat SDK (the request and the SDK's answer); the SDK itself
     * still runs, and refuses: WeChat is not installed here.
     */
    public static List<Object[]> weChatRequests() {
        IWXAPI sdk = WuerbaApplication.api;
        List<Object[]> sent = new CopyOnWriteArrayList<>();
        WuerbaApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    Object answer = method.invoke(sdk, args);
                    if ("sendReq".equals(method.getName())) {
                        sent.add(new Object[] {args[0], answer});
                    }
                    return answer;
                });
        return sent;
    }

    /** The activity the view is shown in. */
    public static Activity activityOf(View view) {
        android.content.Context c = view.getContext();
        while (!(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return (Activity) c;
    }
}
