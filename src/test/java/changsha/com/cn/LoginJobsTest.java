/*
 * Drives the app's login, registration, password-reset, identity-routing and e-mail-move screens
 * end to end under Robolectric, against a replacement server that is brought up before each test
 * and closed after it. Each test walks real activities: the helpers `home` and `next` click a
 * view, wait until the current activity records its next started intent, check that intent's
 * target class, and build that activity, so screens chain in the order the app starts them.
 * Accounts are seeded either through `account`, which posts straight to the server's SMS and
 * register endpoints, or through AppRun.signIn. Outcomes are checked against the server's store
 * and numbered SettingsStore slots. SMS codes are read back with ReplacementServer.lastSmsCode, so
 * a code is always requested before it is read.
 */
package changsha.com.cn;

import static changsha.com.cn.AppRun.store;
import static changsha.com.cn.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.storage.CaptchaUtils;
import app.storage.SettingsStore;

import changsha.com.cn.common.view.CustomDialog;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.login.MobileLoginActivity;
import changsha.com.cn.login.RegisterCodeActivity;
import changsha.com.cn.user.activity.BindingAccountActivity;
import changsha.com.cn.user.activity.EmailToMobileActivity;
import changsha.com.cn.user.activity.ExchangeSuccessActivity;
import changsha.com.cn.user.activity.LoginActivity;
import changsha.com.cn.user.activity.NewBasicDataActivity;
import changsha.com.cn.user.activity.RegisterActivity;
import changsha.com.cn.user.activity.RetrievePwdActivity;
import changsha.com.cn.user.activity.SetNewPwdActivity;
import changsha.com.cn.wxapi.WXEntryActivity;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.umverify.UMVerifyHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/**
 * Log in (password, SMS code, one-tap fallback, WeChat), register, reset the password,
 * choose the identity and the routing at the next start; the e-mail account move.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginJobsTest {

    /**
     * Paired with AppRun.server() in start; JUnit runs it after every test, including failed ones,
     * so no server run outlives its test.
     */
    @After
    public void finishRun() {
        AppRun.finish();
    }

    private Context app;

    @Before
    public void start() {
        // Runs before any test seeds data, because post builds every URL from the app.server
        // system property.
        AppRun.server();
        // The application context is used for SettingsStore reads, the package manager and the
        // WeChat app id resource.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void logInWithMobileAndPassword() {
        String mobile = "13900000101";
        account(mobile, "secret1");
        // the device knows where it is, and the app may read it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppRun.locate(28.2282, 112.9388);
        LoginActivity login = next(home(), R.id.btn_login, LoginActivity.class);
        type(login, R.id.username, mobile);
        type(login, R.id.password, "wrong");
        // Ticking the agreement first lets the attempt reach the server; the WeChat test shows the
        // toast raised when it is skipped.
        login.findViewById(R.id.tv_read).performClick();
        login.findViewById(R.id.login_btn).performClick();
        // A wrong password is answered with a CustomDialog rather than a toast, and the answer
        // arrives later, so the test polls for it.
        AppRun.waitFor("the refusal", () -> AppRun.dialog() instanceof CustomDialog);
        AppRun.shot(login, "login-wrong-password");
        // Dismissing the dialog keeps the same LoginActivity usable for the second attempt.
        AppRun.dialog().findViewById(R.id.btn2).performClick(); // 知道了

        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        TwoChoiceActivity choice = next(login, TwoChoiceActivity.class);
        AppRun.shot(choice, "login-choice");
        Map<String, Object> user = store().userByMobile(mobile);
        assertNotNull(user.get("lastLogin"));
        // Slot 2 must equal the userId the server stored for this mobile, read back through the
        // store.
        assertEquals(String.valueOf(user.get("userId")), SettingsStore.getSetting(app, 2));
        assertEquals("0", SettingsStore.getSetting(app, 3));
        // The location arrives at the server only after login, so the latitude is polled; the
        // longitude is then checked once.
        AppRun.waitFor("the location sent", () -> "28.2282".equals(AppRun.read(() -> String.valueOf(store().userByMobile(mobile).get("lat")))));
        assertEquals("112.9388", AppRun.read(() -> String.valueOf(store().userByMobile(mobile).get("lon"))));
    }

    @Test
    public void logInWithMobileAndSmsCode() {
        String mobile = "13900000201";
        LoginActivity login = next(home(), R.id.btn_login, LoginActivity.class);
        MobileLoginActivity mobileLogin = next(login, R.id.btn_login, MobileLoginActivity.class);
        mobileLogin.findViewById(R.id.btn_get_code).performClick();
        // With an empty mobile field, the get-code click raises this toast and opens no screen.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(mobileLogin, R.id.et_mobile, mobile);
        mobileLogin.findViewById(R.id.btn_get_code).performClick();
        RegisterCodeActivity code = next(mobileLogin, RegisterCodeActivity.class);
        AppRun.shot(code, "login-code");
        String sent = ReplacementServer.lastSmsCode(mobile);
        // Picks a code that cannot match: if the sent code is "0000" the wrong one is "1111",
        // otherwise "0000".
        type(code, R.id.et_code, sent.equals("0000") ? "1111" : "0000");
        AppRun.waitFor("the refusal", () -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // Typing the right code alone moves the code screen on; no button is clicked.
        type(code, R.id.et_code, sent);
        next(code, TwoChoiceActivity.class);
        assertEquals(String.valueOf(store().userByMobile(mobile).get("userId")), SettingsStore.getSetting(app, 2));
    }

    @Test
    public void oneTapLoginWithTheCarriersAnswerOrMobileLogin() {
        String mobile = "13900000301";
        // Signs in with identity "1" so that SettingsStore slot 2 holds a userId for the logout
        // request below.
        AppRun.signIn(mobile, "1", true);
        post("/LogoutAccount/Logout.do", "userId", SettingsStore.getSetting(app, 2), "mobile", mobile);
        // the account is gone: the start offers one-tap login, which no carrier answers here
        SplashActivity splash = AppRun.start();
        // The splash decides asynchronously; peeking does not consume the intent, so it is still
        // there to be read below.
        AppRun.waitFor("the mobile login", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MobileLoginActivity.class.getName(), next.getComponent().getClassName());
        // Built only to take the screenshot of the fallback screen.
        AppRun.shot(Robolectric.buildActivity(MobileLoginActivity.class, next).setup().get(), "login-mobile-login");

        // the phone's number has an account again, with a name and a photo, on a device that knows
        // where it is; the carrier hands the number over: the one-tap page's button logs it in,
        // keeping the account as the password login does, and the start routes the user by
        // identity (a seeker without a resume)
        account(mobile, "secret3");
        Map<String, Object> user = store().userByMobile(mobile);
        // The user map belongs to the shared store, so the edits hold the store's monitor while
        // changing it.
        synchronized (store()) {
            user.put("userName", "张三");
            // keepFile returns the key that slot 13 later carries after the image base URL.
            user.put("userPhoto", store().keepFile("head", "me.png", new byte[] {1}));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppRun.locate(28.2282, 112.9388);
        // Queues this number as the answer the verify helper gives to the next start's one-tap
        // request.
        UMVerifyHelper.answerTokenNext(mobile);
        SplashActivity again = AppRun.start();
        AppRun.waitFor("the one-tap login", () -> shadowOf(again).peekNextStartedActivity() != null);
        // After the one-tap login the splash starts itself again; the routing that follows is
        // checked by the third start at the end of the test.
        assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(String.valueOf(user.get("userId")), SettingsStore.getSetting(app, 2));
        assertEquals("0", SettingsStore.getSetting(app, 3));
        assertEquals("张三", SettingsStore.getSetting(app, 10));
        assertEquals("https://img.example/" + user.get("userPhoto"), SettingsStore.getSetting(app, 13));
        AppRun.waitFor("the location sent", () -> "28.2282".equals(AppRun.read(() -> String.valueOf(user.get("lat")))));
        assertEquals("112.9388", AppRun.read(() -> String.valueOf(user.get("lon"))));
        // With the session now stored, a further start goes straight to TwoChoiceActivity.
        next(AppRun.start(), TwoChoiceActivity.class);
    }

    @Test
    public void logInWithWeChatAndBindAMobile() {
        // The fake package makes the app see WeChat as installed, so the login click goes ahead;
        // the actual answer is injected later by weChatAnswers.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature("0badc0de")}; // not WeChat's: the SDK won't send to it
        shadowOf(app.getPackageManager()).installPackage(weChat);
        String mobile = "13900000401";
        LoginActivity login = next(home(), R.id.btn_login, LoginActivity.class);
        login.findViewById(R.id.wx_login_btn).performClick();
        // The agreement check runs before anything is sent to WeChat.
        assertEquals("请先阅读并同意软件协议及隐私政策", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_read).performClick();
        login.findViewById(R.id.wx_login_btn).performClick();

        // A WeChat user the server does not know yet is sent to the binding screen.
        BindingAccountActivity bind = next(weChatAnswers("wx-user-401"), BindingAccountActivity.class);
        type(bind, R.id.user_name, mobile);
        bind.findViewById(R.id.btn_get_code).performClick();
        AppRun.waitFor("the SMS code", () -> ReplacementServer.lastSmsCode(mobile) != null);
        bind.findViewById(R.id.tv_read).performClick();
        // Submitting with the code field empty is refused with a toast and no request.
        bind.findViewById(R.id.sure_btn).performClick();
        assertEquals("请填入验证码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.register_code, ReplacementServer.lastSmsCode(mobile));
        AppRun.shot(bind, "login-bind");
        bind.findViewById(R.id.sure_btn).performClick();
        next(bind, TwoChoiceActivity.class);
        // The server stores the code with a prefix: "wx-user-401" becomes "wx-wx-user-401".
        assertEquals("wx-wx-user-401", store().userByMobile(mobile).get("wxOpenId"));

        // the next WeChat login of the same WeChat user goes straight in
        next(weChatAnswers("wx-user-401"), TwoChoiceActivity.class);
        // The second login needs no binding because the open id is already on this account.
        assertEquals(String.valueOf(store().userByMobile(mobile).get("userId")), SettingsStore.getSetting(app, 2));
    }

    @Test
    public void registerWithMobileCodeAndPassword() {
        String mobile = "13900000501";
        RegisterActivity register = next(home(), R.id.btn_register, RegisterActivity.class);
        type(register, R.id.user_name, mobile);
        register.findViewById(R.id.btn_get_code).performClick();
        AppRun.waitFor("the SMS code", () -> ReplacementServer.lastSmsCode(mobile) != null);
        type(register, R.id.psw_view, "secret5");
        register.findViewById(R.id.tv_read).performClick();
        register.findViewById(R.id.register_btn).performClick();
        // The missing code is reported even though mobile, password and agreement are filled in.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_code, ReplacementServer.lastSmsCode(mobile));
        AppRun.shot(register, "login-register");
        register.findViewById(R.id.register_btn).performClick();
        next(register, TwoChoiceActivity.class);
        // The password is stored exactly as typed, so the later login checks can compare plain
        // text.
        assertEquals("secret5", store().userByMobile(mobile).get("password"));
        assertEquals("0", SettingsStore.getSetting(app, 3));
    }

    @Test
    public void resetAForgottenPassword() {
        String mobile = "13900000601";
        account(mobile, "old6");
        LoginActivity login = next(home(), R.id.btn_login, LoginActivity.class);
        type(login, R.id.username, mobile);
        RetrievePwdActivity retrieve = next(login, R.id.forget_psw, RetrievePwdActivity.class);
        retrieve.findViewById(R.id.btn_get_code).performClick();
        // Without the image captcha, no SMS is requested; the right captcha text is read from the
        // CaptchaUtils singleton.
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        type(retrieve, R.id.et_image_code, CaptchaUtils.getInstance().getCode());
        retrieve.findViewById(R.id.btn_get_code).performClick();
        // The get-code button turning disabled is the signal waited on before lastSmsCode is read.
        AppRun.waitFor("the SMS code", () -> !retrieve.findViewById(R.id.btn_get_code).isEnabled());
        type(retrieve, R.id.register_code, ReplacementServer.lastSmsCode(mobile));
        AppRun.shot(retrieve, "login-retrieve");
        retrieve.findViewById(R.id.save).performClick();
        SetNewPwdActivity set = next(retrieve, SetNewPwdActivity.class);
        type(set, R.id.new_password, "new6");
        type(set, R.id.new_password_sure, "new6");
        set.findViewById(R.id.save).performClick();
        // SetNewPwdActivity finishes once the server accepts the new password.
        AppRun.waitFor("the password saved", set::isFinishing);
        assertEquals("new6", store().userByMobile(mobile).get("password"));
        // Slot 1 is updated to the new password as well as the server record.
        assertEquals("new6", SettingsStore.getSetting(app, 1));
    }

    @Test
    public void identityChoiceAndRoutingAtTheNextStart() {
        // signIn returns the intent that the login ended with, so the routing for identity "2" can
        // be checked directly.
        Intent main = AppRun.signIn("13900000701", "2", true);
        assertEquals(CompanyMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("2", SettingsStore.getSetting(app, 5));
        // the next start checks the user with the server and opens the company main screen
        SplashActivity splash = AppRun.start();
        // The splash checks the stored user with the server before routing, so its next intent is
        // awaited.
        AppRun.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(CompanyMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // a seeker without a resume is sent to the first-time wizard
        Intent wizard = AppRun.signIn("13900000702", "1", false);
        assertEquals(NewBasicDataActivity.class.getName(), wizard.getComponent().getClassName());
    }

    @Test
    public void moveAnEmailAccountToAMobile() {
        // nothing in the app opens this screen: it is started here with the extras it reads
        String mobile = "13900000801";
        // The empty uid, mid and mobile extras are still passed because the screen reads them.
        Intent intent = new Intent(app, EmailToMobileActivity.class).putExtra("email", "old@mail.example")
                .putExtra("password", "mail8").putExtra("uid", "").putExtra("mid", "").putExtra("mobile", "");
        EmailToMobileActivity move = Robolectric.buildActivity(EmailToMobileActivity.class, intent).setup().get();
        move.findViewById(R.id.btn_get_code).performClick();
        assertEquals("请填入手机号", ShadowToast.getTextOfLatestToast());
        type(move, R.id.mobile_view, mobile);
        move.findViewById(R.id.btn_get_code).performClick();
        AppRun.waitFor("the SMS code", () -> ReplacementServer.lastSmsCode(mobile) != null);
        type(move, R.id.code_txt, ReplacementServer.lastSmsCode(mobile));
        AppRun.shot(move, "login-email-to-mobile");
        move.findViewById(R.id.sure_btn).performClick();
        ExchangeSuccessActivity done = next(move, ExchangeSuccessActivity.class);
        // The login finishes after the success screen opens, so slot 3 is polled instead of being
        // read once.
        AppRun.waitFor("logged in", () -> "0".equals(SettingsStore.getSetting(app, 3)));
        AppRun.shot(done, "login-moved");
        assertEquals("old@mail.example", store().userByMobile(mobile).get("email"));
        // The success screen's next button leads to the identity choice.
        next(done, R.id.next, TwoChoiceActivity.class);
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** A first start up to the logged-out home. */
    private HomeActivity home() {
        // A first start shows the guide; img_go is clicked only after the pager has jumped,
        // without animation, to its last page and the looper has idled.
        GuideActivity guide = next(AppRun.start(), GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        AppRun.idle(100);
        return next(guide, R.id.img_go, HomeActivity.class);
    }

    /**
     * Clicks the view with the id in tap, then waits for and builds the screen that click opens.
     */
    private static <T extends Activity> T next(Activity from, int tap, Class<T> cls) {
        from.findViewById(tap).performClick();
        return next(from, cls);
    }

    /** Waits for the screen the activity opens next and creates it. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity below
        // removes it, so later calls see only the screens opened after this one.
        AppRun.waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test with both class names when the app opened a different screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() drives the new activity through create, start and resume, and the following idle
        // lets its queued work run.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        AppRun.idle(100);
        return activity;
    }

    /** WeChat answers the app's auth request with this code, through the SDK's channel. */
    private WXEntryActivity weChatAnswers(String code) {
        // errCode 0 makes the response a success carrying the given code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key is added to the bundle next to the response fields.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wx_app_id);
        args.bundle = bundle;
        // send starts an activity in this app's package from the application context, so the
        // application's shadow records the intent that is read next.
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // WXEntryActivity is built from the recorded intent, so it handles the response exactly as
        // the SDK delivered it.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /** An account made through the server's register path (SMS code, then register). */
    private static void account(String mobile, String password) {
        // The register call reads back the code this request just produced, so the two posts must
        // stay in this order.
        post("/message/sendMessageForNew.do", "mobile", mobile);
        post("/user/userRegister.do", "mobile", mobile, "password", password,
                "securityCode", ReplacementServer.lastSmsCode(mobile));
    }

    /**
     * keysAndValues alternates keys and values; an odd count throws at keysAndValues[i + 1].
     */
    private static String post(String path, String... keysAndValues) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Only values are URL-encoded: ("mobile", "1", "password", "a b") becomes
            // "mobile=1&password=a+b".
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server") + path).openConnection();
            // With output enabled, writing the body turns the request into a POST.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // Any reply not starting with {"code":0 fails the test, with the reply as the
                // message.
                assertTrue(answer, answer.startsWith("{\"code\":0"));
                return answer;
            }
        } catch (IOException e) {
            // I/O failures are rethrown unchecked so the seeding helpers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
