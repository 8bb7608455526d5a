/*
 * Drives the app's settings and "me" screens end to end under Robolectric, with a replacement
 * server that AppRun brings up before every test and ends after it. Every test signs in a
 * recruiter or a seeker by mobile number and builds the main screen. It then moves from screen to
 * screen through the next helpers: tap a view, wait for the activity that tap started, check its
 * class, and build it. Results are checked on the screen (toasts, view states, dialog texts), in
 * the server's store (users, feedback, share logs, web logins) and in the locally kept settings.
 * Rows that earlier steps of a test wrote stay in the store for its later steps.
 */
package changsha.com.cn;

import static changsha.com.cn.AppRun.store;
import static changsha.com.cn.AppRun.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.storage.SettingsStore;

import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.company.CompanyBasicDataActivty;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.user.activity.AboutUsNewActivity;
import changsha.com.cn.user.activity.AdviceFeedActivity;
import changsha.com.cn.user.activity.CacelAccoutActivity;
import changsha.com.cn.user.activity.CancelSuccessActivity;
import changsha.com.cn.user.activity.CommonWebActivity;
import changsha.com.cn.user.activity.EditMobileActivity;
import changsha.com.cn.user.activity.EditPwdActivity;
import changsha.com.cn.user.activity.EditScanActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;
import changsha.com.cn.user.activity.PermissonsActivity;
import changsha.com.cn.user.activity.PhotoPreview;
import changsha.com.cn.user.activity.PremptSettingActivity;
import changsha.com.cn.user.activity.PushSettingActivity;
import changsha.com.cn.user.activity.RegisterProtocolActivity;
import changsha.com.cn.user.activity.SettingActivity;
import changsha.com.cn.user.activity.SystemHelperActivity;
import changsha.com.cn.user.activity.ZpCompanyDetailActivity;

import changsha.com.cn.update.UpdateDialog;
import changsha.com.cn.wxapi.WXEntryActivity;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import com.umeng.message.PushAgent;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;
import server.Store;


/**
 * Areas O and Q: the settings screen and what it opens (password, mobile, reminders, push,
 * feedback, web pages, update, WeChat unbind, identity, log out, cancelling the account), the web
 * login by QR code, the hotline and the WeChat group, photos and sharing; each run from a
 * recruiter's or a seeker's sign-in as the app joins the screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsJobsTest {

    /** The colour of the business licence's picture in reference.json. */
    private static final int LICENCE_RED = Color.rgb(0xC6, 0x28, 0x28);

    /**
     * The application context, fetched anew before every test, used to read the locally kept
     * settings, system services and string resources.
     */
    private Context app;

    @Before
    public void start() {
        // The server must be up before any screen is built, since every sign-in and screen below
        // talks to it.
        AppRun.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void finishRun() {
        // Teardown goes through AppRun after every test, whether it passed or failed, because
        // JUnit runs @After methods either way.
        AppRun.finish();
    }

    @Test
    public void changeThePasswordAndTheMobile() {
        // The mobile number picks the server's user row that the later checks read through user().
        SettingActivity settings = settings(recruiter("13600001701"));
        AppRun.shot(settings, "settings-settings");
        EditPwdActivity pwd = next(settings, R.id.edit_psw, EditPwdActivity.class);
        type(pwd, R.id.new_pwd, "next1701");
        type(pwd, R.id.affirm_new_pwd, "next1701");
        // With only the new password typed twice, confirming is refused, and the toast is asserted
        // straight away with no wait.
        pwd.findViewById(R.id.sure).performClick();
        assertEquals("请填写原始密码", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.original_pwd, "wrong");
        pwd.findViewById(R.id.sure).performClick();
        // A wrong original password is refused only once the answer comes back, hence the wait on
        // the toast rather than a direct assertion.
        AppRun.waitFor("the refusal", () -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        type(pwd, R.id.original_pwd, AppRun.PASSWORD);
        AppRun.shot(pwd, "settings-password");
        pwd.findViewById(R.id.sure).performClick();
        // Success shows as the screen finishing itself; the new password must then be in the
        // server's user row and in local setting 1 alike.
        AppRun.waitFor("the password saved", pwd::isFinishing);
        assertEquals("next1701", user("13600001701").get("password"));
        assertEquals("next1701", SettingsStore.getSetting(app, 1));

        // The settings screen is still alive after the password screen, so it is tapped again to
        // open the mobile editor.
        EditMobileActivity mobile = next(settings, R.id.edit_mobile, EditMobileActivity.class);
        mobile.findViewById(R.id.btn_get_code).performClick();
        assertEquals("请输入新手机号", ShadowToast.getTextOfLatestToast());
        type(mobile, R.id.mobile_new, "13600001799");
        // The code button becomes usable only after the typed number has been accepted, so the
        // test waits for it to be enabled before tapping.
        AppRun.waitFor("the number checked", () -> mobile.findViewById(R.id.btn_get_code).isEnabled());
        mobile.findViewById(R.id.btn_get_code).performClick();
        // The replacement server records the SMS code it would send; the test reads it from there
        // and types it back, as the user would from the message.
        AppRun.waitFor("the SMS code", () -> ReplacementServer.lastSmsCode("13600001799") != null);
        type(mobile, R.id.code, ReplacementServer.lastSmsCode("13600001799"));
        AppRun.shot(mobile, "settings-mobile");
        mobile.findViewById(R.id.sure).performClick();
        AppRun.waitFor("the mobile saved", mobile::isFinishing);
        // The user row is found through the userId in local setting 2 rather than by the old
        // number, which no longer matches; local setting 0 must hold the new number too.
        assertEquals("13600001799", store().find("users", "userId", SettingsStore.getSetting(app, 2)).get("mobile"));
        assertEquals("13600001799", SettingsStore.getSetting(app, 0));
    }

    @Test
    public void reminderSoundAndPersonalisedPush() {
        SettingActivity settings = settings(recruiter("13600001702"));
        // Opening the reminder screen loads the current choice behind a dialog, so no dialog left
        // means the load has finished.
        PremptSettingActivity prempt = next(settings, R.id.prempt_setting, PremptSettingActivity.class);
        AppRun.waitFor("the setting loaded", () -> AppRun.dialog() == null);
        // The sound switch starts selected for a freshly signed-in user.
        assertTrue(prempt.findViewById(R.id.voice_setting_state).isSelected());
        prempt.findViewById(R.id.voice_setting_state).performClick();
        // Turning it off is seen only after the change has gone through, so the test waits for the
        // view to lose its selection.
        AppRun.waitFor("switched off", () -> !prempt.findViewById(R.id.voice_setting_state).isSelected());
        AppRun.shot(prempt, "settings-sound-off");
        // Off is kept as soundSet 2 in the user row and as play-sound setting 2 in the push SDK,
        // so the two must agree.
        assertEquals(2L, ((Number) user("13600001702").get("soundSet")).longValue());
        assertEquals(2, PushAgent.getInstance(app).getNotificationPlaySound());
        // read back from the server when the screen opens again
        PremptSettingActivity again = next(settings, R.id.prempt_setting, PremptSettingActivity.class);
        // The second screen is built from a fresh intent, so its state can only come from loading
        // the setting again, not from the first screen's views.
        AppRun.waitFor("the setting loaded", () -> AppRun.dialog() == null);
        assertFalse(again.findViewById(R.id.voice_setting_state).isSelected());

        // Unlike the reminder switch, this one changes at the tap with no wait, and a newly built
        // screen still shows it off.
        PushSettingActivity push = next(settings, R.id.push_setting, PushSettingActivity.class);
        assertTrue(push.findViewById(R.id.voice_setting_state).isSelected());
        push.findViewById(R.id.voice_setting_state).performClick();
        assertFalse(push.findViewById(R.id.voice_setting_state).isSelected());
        AppRun.shot(push, "settings-push-off");
        PushSettingActivity back = next(settings, R.id.push_setting, PushSettingActivity.class);
        assertFalse(back.findViewById(R.id.voice_setting_state).isSelected());
        // Switching it back on leaves the setting as the test found it.
        back.findViewById(R.id.voice_setting_state).performClick();
        assertTrue(back.findViewById(R.id.voice_setting_state).isSelected());
    }

    @Test
    public void sendFeedback() {
        CompanyMainActivity main = recruiter("13600001703");
        SettingActivity settings = settings(main);
        AdviceFeedActivity feed = next(settings, R.id.advice_feed, AdviceFeedActivity.class);
        // An empty opinion is refused with a toast before anything is sent.
        feed.findViewById(R.id.sure).performClick();
        assertEquals("请输入意见", ShadowToast.getTextOfLatestToast());
        type(feed, R.id.edittext, "希望增加夜班职位的筛选");
        AppRun.shot(feed, "settings-feedback");
        feed.findViewById(R.id.sure).performClick();
        AppRun.waitFor("the feedback sent", () -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        // The feedback row is looked up by the signed-in user's id from local setting 2.
        Map<String, Object> kept = store().find("feedback", "userId", SettingsStore.getSetting(app, 2));
        assertEquals("希望增加夜班职位的筛选", kept.get("adviceContent"));

        // the same form in the system assistant, from the messages tab
        main.findViewById(R.id.main_tab_1).performClick();
        // A short idle lets the tab switch settle before the message entry is tapped.
        AppRun.idle(100);
        SystemHelperActivity helper = next(main, R.id.msg_view, SystemHelperActivity.class);
        // The second button swaps the feedback form into the assistant screen; its field and
        // button are found inside that container view.
        helper.findViewById(R.id.two_btn).performClick();
        View form = helper.findViewById(R.id.two_fragment_container);
        ((EditText) form.findViewById(R.id.edittext)).setText("面试提醒能否提前一天");
        AppRun.shot(helper, "settings-assistant");
        form.findViewById(R.id.sure).performClick();
        // A second feedback row for the same user proves the form was sent; the field is then
        // cleared to the empty string.
        AppRun.waitFor("the feedback sent", () -> store().findAll("feedback", "userId", SettingsStore.getSetting(app, 2)).size() == 2);
        assertEquals("", ((EditText) form.findViewById(R.id.edittext)).getText().toString());
    }

    @Test
    public void readTheHelpAgreementAndAboutPages() {
        CompanyMainActivity main = recruiter("13600001704");
        SettingActivity settings = settings(main);
        // Every help page is a web screen; assertPage checks its title bar, and that the address
        // its WebView loaded serves a page with the same title.
        CommonWebActivity faq = next(settings, R.id.nomal_ques, CommonWebActivity.class);
        assertPage(faq, "常见问题", "/FAQ/FAQCS.html");
        CommonWebActivity guides = next(settings, R.id.tutorials_guides, CommonWebActivity.class);
        assertPage(guides, "使用教程", "/help/getBossHelpList.do");
        assertPage(next(settings, R.id.protocol, RegisterProtocolActivity.class), "隐私政策", "/privacy/privacyCS.html");
        assertPage(next(settings, R.id.personal_information, RegisterProtocolActivity.class), "已收集个人信息清单",
                "/info/personalInformationCS.html");
        RegisterProtocolActivity sdks = next(settings, R.id.sdk_shared_inventory, RegisterProtocolActivity.class);
        assertPage(sdks, "SDK共享清单", "/sdkList202508.html");
        AppRun.shot(sdks, "settings-sdk-list");
        AboutUsNewActivity about = next(settings, R.id.about_us, AboutUsNewActivity.class);
        AppRun.shot(about, "settings-about");
        // The right-hand text only starts a browser intent; its address is checked and nothing is
        // loaded.
        about.findViewById(R.id.tv_right).performClick();
        assertEquals("https://beian.miit.gov.cn/", shadowOf(about).getNextStartedActivity().getDataString());
        // Finishing settings returns to the main screen, whose me tab holds the two licence
        // entries.
        settings.finish();

        // the licences, from the "me" tab
        ImageShowActivity licence = next(main, R.id.licence2, ImageShowActivity.class);
        assertEquals("营业执照", text(licence, R.id.comm_top_bar_mid_text));
        // The picture arrives after the screen opens, so the test polls until the image view holds
        // a bitmap of that colour.
        AppRun.waitFor("the licence's picture", () -> shows(licence, R.id.iv_title, LICENCE_RED));
        AppRun.shot(licence, "settings-licence");
        // The second licence opens the same kind of screen with its own title.
        assertEquals("人力资源服务许可证", text(next(main, R.id.licence, ImageShowActivity.class), R.id.comm_top_bar_mid_text));
    }

    @Test
    public void checkForAnUpdateAndDownloadIt() throws IOException {
        SettingActivity settings = settings(recruiter("13600001705"));
        // With only the current version known to the server, the check answers with an up-to-date
        // toast.
        settings.findViewById(R.id.update_versions_lay).performClick();
        AppRun.waitFor("the answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // the server publishes version 2, whose package is a file it keeps
        byte[] apk = "PK-version-2-package".getBytes(StandardCharsets.UTF_8);
        Store store = store();
        // The file and the version row are written while holding the store's monitor, so any code
        // that locks the same store sees both together.
        synchronized (store) {
            // keepFile returns the path the server keeps the bytes under, and that path becomes
            // the new version's apkUrl.
            String path = store.keepFile("apk", "app-release.apk", apk);
            store.insert("appVersions", "id", Store.row("appVer", "2", "appLog", "新增扫码登录网页版；修复已知问题", "apkUrl", path));
        }
        settings.findViewById(R.id.update_versions_lay).performClick();
        // A newer version now brings up the update dialog instead of a toast.
        AppRun.waitFor("the update dialog", () -> AppRun.dialog() instanceof UpdateDialog);
        Dialog update = AppRun.dialog();
        AppRun.shot(settings, "settings-update");
        // The download is done when the screen starts its next activity, the installer, which is
        // what the wait looks for.
        update.findViewById(R.id.tv_dialog_update_update).performClick();
        AppRun.waitFor("downloaded", () -> shadowOf(settings).peekNextStartedActivity() != null);
        AppRun.shot(settings, "settings-downloaded");

        // The installer is asked to view the package through the app's file provider with the
        // package archive type, not through a bare file path.
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("changsha.com.cn.fileProvider", install.getData().getAuthority());
        // the package the provider names, where the dialog downloaded it
        File downloaded = new File(settings.getExternalFilesDir(null), "apk/" + install.getData().getLastPathSegment());
        // The file named by the provider's last path segment, under the apk folder of the app's
        // external files, must hold exactly the bytes the server kept.
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        // The dialog stays up after the download and its button text has changed to install now.
        assertEquals("立即安装", text(update, R.id.tv_dialog_update_update));
    }

    @Test
    public void unbindWeChatSwitchTheIdentityAndLogOut() {
        SettingActivity settings = settings(seeker("13600001706"));
        Map<String, Object> user = user("13600001706");
        // The map is the server's own row, so putting the open id in it binds the account without
        // any request, and the later check on the same map sees the unbind.
        user.put("wxOpenId", "wx-wx-user-1706"); // bound when the user once signed in with WeChat
        settings.findViewById(R.id.out_bind).performClick();
        // Unbinding hides the button once the server has answered, and the id key is removed from
        // the row rather than blanked.
        AppRun.waitFor("unbound", () -> settings.findViewById(R.id.out_bind).getVisibility() == View.GONE);
        assertFalse(user.containsKey("wxOpenId"));

        // no company yet: switching to the recruiter's side starts the company wizard (type 1: of
        // its first step, only the name is kept)
        assertEquals("求职版", text(settings, R.id.version_type));
        CompanyBasicDataActivty wizard = next(settings, R.id.change_versions_lay, CompanyBasicDataActivty.class);
        assertEquals(1, wizard.getIntent().getIntExtra("type", -1));
        wizard.finish();
        // Local setting 5 is already 1 after the switch, although the wizard was closed without
        // saving anything.
        assertEquals("1", SettingsStore.getSetting(app, 5));

        String userId = SettingsStore.getSetting(app, 2);
        // The sign-in left a device token for this user; checking that it is there first makes its
        // later removal mean something.
        assertFalse(store().findAll("deviceTokens", "userId", userId).isEmpty());
        HomeActivity home = next(settings, R.id.logout, HomeActivity.class);
        AppRun.shot(home, "settings-logged-out");
        // Logging out lands on the home screen, sets local setting 3 to -1 and empties the stored
        // user id.
        assertEquals("-1", SettingsStore.getSetting(app, 3));
        assertEquals("", SettingsStore.getSetting(app, 2));
        // The token is dropped after the screen has changed, hence the wait rather than a direct
        // assertion.
        AppRun.waitFor("the device token dropped", () -> store().findAll("deviceTokens", "userId", userId).isEmpty());
    }

    @Test
    public void switchTheIdentityWhileOffline() {
        // a seeker makes the company in the wizard and is on the recruiter's side
        SettingActivity settings = settings(seeker("13600001712"));
        CompanyBasicDataActivty wizard = next(settings, R.id.change_versions_lay, CompanyBasicDataActivty.class);
        type(wizard, R.id.name, "张经理");
        type(wizard, R.id.company_position, "人事经理");
        type(wizard, R.id.company_for_short, "湘江科技");
        type(wizard, R.id.company_email, "hr@xiangjiang.example");
        // Going on from the filled first step creates the company and opens the recruiter's main
        // screen.
        wizard.findViewById(R.id.nextBtn_one).performClick();
        CompanyMainActivity main = next(wizard, CompanyMainActivity.class);
        // Any dialog the new main screen opens while loading is dismissed, so it cannot be
        // mistaken for a dialog left by the switch below.
        AppRun.idle(500);
        if (AppRun.dialog() != null) {
            AppRun.dialog().dismiss();
        }
        SettingActivity company = settings(main);

        // back to the seeker's side with no network: told so, and the screen stays usable
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the switch back is refused with a toast and leaves no dialog
        // open.
        company.findViewById(R.id.change_versions_lay).performClick();
        AppRun.waitFor("the notice", () -> "网络不可用，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, AppRun.dialog());
    }

    @Test
    public void cancelTheAccount() {
        SettingActivity settings = settings(recruiter("13600001707"));
        CacelAccoutActivity cancel = next(settings, R.id.tv_cacel_accout, CacelAccoutActivity.class);
        // The cancel page's address is fetched from the server, and its content must mention
        // cancelling the account.
        assertTrue(AppRun.get(shadowOf((WebView) cancel.findViewById(R.id.webview)).getLastLoadedUrl()).contains("注销"));
        assertPage(next(cancel, R.id.tv_xieyi, CommonWebActivity.class), "注销协议", "/privacy/logoutoffCS");
        cancel.findViewById(R.id.btn_sure_psw).performClick();
        // Confirming before ticking the agreement is refused at once; the tick below unlocks it.
        assertEquals("请先阅读并同意注销协议", ShadowToast.getTextOfLatestToast());
        cancel.findViewById(R.id.iv_check).performClick();
        cancel.findViewById(R.id.btn_sure_psw).performClick();
        AppRun.idle(100);
        AppRun.shot(cancel, "settings-cancel-account-confirm");
        // After the confirm dialog the success screen opens and the user row is gone, so user()
        // returns null; leaving that screen lands on home with local setting 3 reset to -1.
        AppRun.dialog().findViewById(R.id.btn1).performClick(); // 注销
        CancelSuccessActivity done = next(cancel, CancelSuccessActivity.class);
        AppRun.shot(done, "settings-cancelled");
        assertEquals(null, user("13600001707"));
        next(done, R.id.btn_sure, HomeActivity.class);
        assertEquals("-1", SettingsStore.getSetting(app, 3));
    }

    @Test
    public void scanACodeToLogInOnTheWebSite() {
        CompanyMainActivity main = recruiter("13600001708");
        meTab(main);
        EditScanActivity scan = next(main, R.id.btn_scan, EditScanActivity.class);
        assertEquals("登录网页版", text(scan, R.id.comm_top_bar_mid_text));
        // Camera access is granted up front, so the scan taps below go straight to the capture
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // a code that is not the web site's login code
        scanned(scan, "https://www.jobsite.example/app/download");
        // A code that is not the web site's login code leaves the empty view showing.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.rl_not_data).getVisibility());

        // the web page shows its code: its host, a fresh session and the signature over both
        String uuid = AppRun.server().newWebLogin();
        // The signature comes from the app's own HttpNet over exactly the host and uuid, the two
        // query values the link carries besides apiSign.
        Map<String, String> query = new HashMap<>();
        query.put("host", "http://www.jobsite.example");
        query.put("uuid", uuid);
        scanned(scan, "http://www.jobsite.example/scan/login?host=http://www.jobsite.example&uuid=" + uuid
                + "&apiSign=" + HttpNet.getApiSign(query));
        // A valid code moves the server's login to scanned and shows the confirm view.
        AppRun.waitFor("the login to confirm", () -> scan.findViewById(R.id.ll_data_view).getVisibility() == View.VISIBLE);
        assertEquals("scanned", AppRun.server().webLogin(uuid).get("state"));
        AppRun.shot(scan, "settings-scan-login-confirm");
        // Confirming finishes the screen and marks the login confirmed for this user, with
        // userType 2, the value the recruiter signed in with.
        scan.findViewById(R.id.bt_ok).performClick();
        AppRun.waitFor("logged in on the web", scan::isFinishing);
        Map<String, Object> web = AppRun.server().webLogin(uuid);
        assertEquals("confirmed", web.get("state"));
        assertEquals(SettingsStore.getSetting(app, 2), web.get("userId"));
        assertEquals("2", web.get("userType"));
    }

    @Test
    public void scanAnotherSitesLoginCode() {
        CompanyMainActivity main = recruiter("13600001712");
        meTab(main);
        EditScanActivity scan = next(main, R.id.btn_scan, EditScanActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // another site's login code: the words of the web site's code, but no link with a query
        scanned(scan, "{\"uuid\":\"5f2c9e\",\"apiSign\":\"a1b2c3\"}");
        // A JSON text holding a uuid and an apiSign but no link is rejected like any foreign code:
        // the empty view stays and the data view stays hidden.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.rl_not_data).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.ll_data_view).getVisibility());
    }

    @Test
    public void callTheHotlineCopyTheGroupIdAndSeeThePermissions() {
        CompanyMainActivity main = recruiter("13600001709");
        meTab(main);
        // Without the phone permission, the first tap shows an explanation dialog instead of
        // dialling.
        main.findViewById(R.id.tel_lay).performClick();
        AppRun.idle(100);
        AppRun.shot(main, "settings-call-permission");
        AppRun.dialog().findViewById(R.id.btn2).performClick(); // 取消
        // Cancelling that dialog starts no activity.
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
        main.findViewById(R.id.tel_lay).performClick();
        // The permission is granted before the authorise button is tapped, so the system's request
        // succeeds and the dial intent follows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppRun.dialog().findViewById(R.id.btn1).performClick(); // 去授权, and the system's dialog allows
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the hotline from the app's strings as a tel address.
        assertEquals("tel:" + app.getString(R.string.about_us_tel), dial.getDataString());

        // the WeChat group's id, from the server
        main.findViewById(R.id.btn_wechat).performClick();
        // The group id shown in the dialog is the one held in the server's reference data.
        Map<String, Object> group = store().ref("wechatGroup");
        assertEquals(group.get("wechatNum"), text(AppRun.dialog(), R.id.toast_view));
        AppRun.idle(100);
        AppRun.shot(main, "settings-group");
        AppRun.dialog().findViewById(R.id.btn2).performClick(); // 复制
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the id as the first item of the clipboard's primary clip.
        assertEquals(group.get("wechatNum"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Settings opens from the same main screen, which is still on the me tab.
        SettingActivity settings = next(main, R.id.comm_top_bar_right_btn, SettingActivity.class);
        PermissonsActivity permissions = next(settings, R.id.tv_permission, PermissonsActivity.class);
        AppRun.shot(permissions, "settings-permissions");
        ViewGroup list = permissions.findViewById(R.id.permission_list);
        assertEquals("去设置", text(list.getChildAt(0), R.id.permission_state)); // camera: never asked
        assertEquals("已开启", text(list.getChildAt(4), R.id.permission_state)); // calls: allowed above
        // Tapping a row that has not been granted sends the user to the app's detail page in the
        // system settings.
        list.getChildAt(0).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(permissions).getNextStartedActivity().getAction());
    }

    @Test
    public void viewAPhotoFullScreenAndSaveIt() {
        CompanyMainActivity main = recruiter("13600001710");
        Store store = store();
        // The photo file and the user's photo field are set before the me tab is opened, so the
        // tab loads the new photo.
        synchronized (store) {
            user("13600001710").put("userPhoto", store.keepFile("head", "me.png", png(Color.rgb(0x2E, 0x7C, 0xF6))));
        }
        meTab(main);
        // The head picture only gets a click listener once the photo has loaded.
        AppRun.waitFor("the photo", () -> main.findViewById(R.id.headpic).hasOnClickListeners());
        PhotoPreview photo = next(main, R.id.headpic, PhotoPreview.class);
        AppRun.waitFor("the photo loaded", () -> shows(photo, R.id.photo_img, Color.rgb(0x2E, 0x7C, 0xF6)));
        // With a single photo the counter reads 1 / 1.
        assertEquals("1 / 1", text(photo, R.id.activity_title));
        AppRun.shot(photo, "settings-photo");

        ShadowEnvironment.addExternalDir("emulated"); // the phone's shared storage, not yet open to the app
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // All files access is set to ignored, so saving must first ask for it through a dialog.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        photo.findViewById(R.id.save_photo).performClick();
        AppRun.dialog().findViewById(R.id.btn2).performClick(); // 取消: no access to the files, nothing saved
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Cancelling writes nothing, so the camera folder is not even created.
        assertFalse(camera.exists());
        photo.findViewById(R.id.save_photo).performClick();
        AppRun.dialog().findViewById(R.id.btn1).performClick(); // 去授权: the system's page for all files access
        AppRun.idle(100);
        // The authorise button starts the system page for a result; the test reads the intent it
        // was started with.
        Intent access = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(access.toString(), Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, access.getAction());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Access is allowed before the result is delivered, so the screen finds it granted on
        // return and saves the photo.
        shadowOf(photo).receiveResult(access, Activity.RESULT_OK, null);
        AppRun.idle(100);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.photo_saved_to)));
        // Exactly one file lands in the camera folder.
        assertEquals(1, camera.listFiles().length);
    }

    @Test
    public void shareToWeChatMomentsAndQq() {
        CompanyMainActivity main = recruiter("13600001711");
        meTab(main);
        main.findViewById(R.id.btn_share).performClick();
        AppRun.idle(100);
        AppRun.shot(main, "settings-share");
        Dialog sheet = AppRun.dialog();
        sheet.findViewById(R.id.qq_share).performClick(); // QQ: the user goes back without sharing
        // Choosing QQ closes the sheet at once; the cancel toast only comes later, when QQ's
        // answer arrives.
        assertFalse(sheet.isShowing());
        AppRun.waitFor("QQ's answer", () -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));

        String userId = SettingsStore.getSetting(app, 2);
        // Posting the first step of a company straight to the server gives this user a company
        // whose short name the shared page must show.
        AppRun.post("/company/saveMyCompanyByFirstStep.do", "userId", userId, "userName", "周经理", "companyUserPosition", "人事",
                "companyShortName", "橘洲传媒", "cityId", "1801", "cityName", "长沙");
        // The list is read after the loop, and the first request's web page address is taken from
        // it.
        List<Object[]> sent = AppRun.weChatRequests();
        // Friends and moments go through the same round: open the sheet, pick the target, let the
        // request go out, then deliver WeChat's success answer through the entry activity.
        for (int target : new int[] {R.id.wechat_share, R.id.wxcircle_share}) {
            main.findViewById(R.id.btn_share).performClick();
            AppRun.dialog().findViewById(target).performClick();
            AppRun.idle(500);
            weChatAnswers().finish();
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
        // Each share is logged with this user's id as shareId, two in all, typed as a position
        // share.
        AppRun.waitFor("the shares recorded", () -> store().findAll("shareLogs", "shareId", userId).size() == 2);
        assertEquals("position", store().find("shareLogs", "shareId", userId).get("shareType"));

        // the shared link, tapped by whoever gets it, opens the company's page in the app
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse(((WXWebpageObject) ((SendMessageToWX.Req) sent.get(0)[0]).message.mediaObject).webpageUrl));
        // The shared address must resolve inside this app to the company detail screen.
        assertEquals(ZpCompanyDetailActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ZpCompanyDetailActivity company = Robolectric.buildActivity(ZpCompanyDetailActivity.class, link).setup().get();
        AppRun.waitFor("the company's page", () -> AppRun.texts(company.getWindow().getDecorView()).contains("橘洲传媒"));
        AppRun.shot(company, "settings-shared-company");
        // Each share also records a sign-share task log for the user with task type 2, so two are
        // expected.
        AppRun.waitFor("the share tasks", () -> store().findAll("shareLogs", "path", "/task/signSharePos.do").stream()
                .filter(log -> userId.equals(log.get("userId")) && "2".equals(log.get("taskType"))).count() == 2);
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** A recruiter with a company, signed in: the company main screen. */
    private static CompanyMainActivity recruiter(String mobile) {
        // The second argument is 2 for a recruiter and 1 for a seeker; the returned intent opens
        // that side's main screen.
        Intent main = AppRun.signIn(mobile, "2", true);
        CompanyMainActivity activity = Robolectric.buildActivity(CompanyMainActivity.class, main).setup().get();
        AppRun.idle(500);
        // Any dialog the main screen opened while loading is dismissed, so a later AppRun.dialog()
        // means the dialog the test itself brought up.
        if (AppRun.dialog() != null) {
            AppRun.dialog().dismiss();
        }
        return activity;
    }

    /** A seeker with a resume, signed in: the seeker main screen. */
    private static NewUserMainAcivity seeker(String mobile) {
        Intent main = AppRun.signIn(mobile, "1", true);
        NewUserMainAcivity activity = Robolectric.buildActivity(NewUserMainAcivity.class, main).setup().get();
        // Unlike recruiter, this leaves any dialog from loading in place.
        AppRun.idle(500);
        return activity;
    }

    /** The "me" tab (the last one), once it has loaded the user and the WeChat group. */
    private static void meTab(MainTabsActivity main) {
        // The me tab has a different id on each side: tab 2 on the recruiter's screen, tab 3 on
        // the seeker's.
        main.findViewById(main instanceof CompanyMainActivity ? R.id.main_tab_2 : R.id.main_tab_3).performClick();
        AppRun.idle(100);
        // Loaded means local setting 18 is no longer empty and the WeChat group button is visible;
        // the hotline, group and settings steps rely on both.
        AppRun.waitFor("the me tab loaded", () -> !SettingsStore.getSetting(main, 18).isEmpty()
                && main.findViewById(R.id.btn_wechat).getVisibility() == View.VISIBLE);
    }

    /** The "me" tab's settings button. */
    private static SettingActivity settings(MainTabsActivity main) {
        meTab(main);
        // The settings button sits in the me tab's top bar, so meTab must run first.
        return next(main, R.id.comm_top_bar_right_btn, SettingActivity.class);
    }

    /** Taps to scan; the camera reads a code holding this text, and the scanner answers. */
    private static void scanned(EditScanActivity scan, String code) {
        // Tapping the empty view starts the capture screen for a result.
        scan.findViewById(R.id.rl_not_data).performClick();
        Intent capture = shadowOf(scan).getNextStartedActivityForResult().intent;
        // The code text is handed over before the capture screen is built, and that screen's
        // result is then delivered back to the scanner as the camera would deliver it.
        CaptureActivity.hand(code);
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
        shadowOf(scan).receiveResult(capture, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        AppRun.idle(100);
    }

    /** Whether the image view shows a picture of this colour (what the server sent). */
    private static boolean shows(Activity activity, int id, int color) {
        Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
        // A one-colour bitmap shows its colour at every pixel, so reading (1, 1) is enough; a
        // drawable that is not a bitmap counts as not shown yet.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1) == color;
    }

    /** A 60 x 60 picture of one colour, as PNG. */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so the colour comes back exactly when the
        // picture is decoded.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** WeChat answers the app's share request: shared, through the SDK's channel. */
    private WXEntryActivity weChatAnswers() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // Error code 0 is the SDK's success, which the app reports as a successful share.
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The response goes out through the SDK's own channel send, addressed to this app's entry
        // activity with the app id from its strings; the intent that send started is then used to
        // build that activity.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wx_app_id);
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    private static <T extends Activity> T next(Activity from, int tap, Class<T> cls) {
        // Taps the view, then hands over to the waiting overload below.
        from.findViewById(tap).performClick();
        return next(from, cls);
    }

    /** Waits for the screen the activity opens next and creates it. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The wait is needed because many screens are opened only after a request returns.
        AppRun.waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A tap that opened another screen fails here with both class names.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so it is visible and usable
        // on return.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // A short idle lets the new screen's first posted work run before the caller checks it.
        AppRun.idle(100);
        return activity;
    }

    /** A web page screen: its title and the address its WebView was asked to load. */
    private static void assertPage(Activity page, String title, String path) {
        assertEquals(title, text(page, R.id.comm_top_bar_mid_text));
        String url = shadowOf((WebView) page.findViewById(R.id.mainWebView)).getLastLoadedUrl();
        assertTrue(url, url.contains(path));
        // The loaded address is also the failure message; fetching it from the server must give a
        // page whose title tag matches the title bar.
        assertTrue(url, AppRun.get(url).contains("<title>" + title + "</title>"));
    }

    private static String text(Activity activity, int id) {
        // Three overloads let a text be read from an activity, from a plain view such as a list
        // row, or from a dialog.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Map<String, Object> user(String mobile) {
        // Returns the server's own row for this mobile, so changes to the map show in the server's
        // data; it is null once the account has been cancelled.
        return store().userByMobile(mobile);
    }
}
