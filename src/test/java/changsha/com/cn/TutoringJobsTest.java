/*
 * Runs the app's tutoring screens, the fortune-telling page and the cash-loan page end to end
 * under Robolectric, seeding the server's Store before a screen loads and reading it back
 * afterwards to check what the screen sent. Each test signs in (or stays a guest), seeds rows
 * through tutor() or the Store directly, opens screens with start() or next(), and acts on views
 * by id or by their visible text through tap() and find(). Every controller that start() creates
 * is added to OPEN, and finishRun tears down whatever is still there. Payment outcomes are steered
 * by whether install() has put the Alipay package on the phone and by PayTask.answerPaidNext()
 * before a pay tap.
 */
package changsha.com.cn;

import static changsha.com.cn.AppRun.post;
import static changsha.com.cn.AppRun.read;
import static changsha.com.cn.AppRun.rows;
import static changsha.com.cn.AppRun.store;
import static changsha.com.cn.AppRun.tapBanner;
import static changsha.com.cn.AppRun.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import changsha.com.cn.company.CashLoanActivity;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.fortuetelling.FortueTellingActivity;
import changsha.com.cn.im.HelpChatActivity;
import changsha.com.cn.user.activity.LoginActivity;
import changsha.com.cn.user.activity.SubscribeCourseActivity;
import changsha.com.cn.user.activity.TutorDetailActivity;
import changsha.com.cn.user.activity.TutorOrderListActivity;
import changsha.com.cn.user.fragment.TutorListFragment;

import com.alipay.sdk.app.PayTask;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import welvivo.com.cn.view.bannerview.ConvenientBanner2;

/**
 * Tutoring, the fortune-telling page and the cash-loan page, against the replacement
 * server. No screen opens the tutor list (TutorListFragment; the list itself says the module moved
 * to a mini program): it is started in the app's fragment host by its Intent, and the tutor's
 * page, the booking and the orders open from there as the app joins them. The tutors' profiles come from the tutors' own app: a test puts them on the server. The
 * fortune-telling page has no opener in the app and is started by its Intent; the cash-loan page
 * opens from the company home's "loan" banner. The pages' JavaScript is not run here: a test calls
 * the bridge the page would call (the object the screen adds to its WebView).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TutoringJobsTest {

    /** The screens a test opened: closed after it, so no window of theirs is laid out in the next test. */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /**
     * Runs after every test, even a failed one, so a screen left open cannot affect the next
     * test's popups, dialogs or toasts.
     */
    @After
    public void finishRun() {
        // Walks OPEN backwards, so screens are destroyed newest first and a screen opened from
        // another goes before the screen that opened it.
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            // Pause, stop, then destroy: the lifecycle order a controller needs to leave its
            // resumed state.
            OPEN.get(i).pause().stop().destroy();
        }
        // OPEN is static and outlives each test instance, so it must be emptied here or the next
        // test would destroy these controllers again.
        OPEN.clear();
        // Called only after every screen is destroyed, so no screen is still running when AppRun
        // ends the run.
        AppRun.finish();
    }

    @Test
    public void browseTutorsWithGradeSubjectAndModeFilters() {
        // A tutor's list price is the lower of their nonzero prices: the first tutor has only 120
        // and shows ￥120起, and the third has 150 and 100 and shows ￥100起.
        AppRun.signIn("13900002101", "1", true);
        tutor("王芳", "2", 8, "3,4", "2,3", 120, 0);
        tutor("李强", "1", 2, "1", "1", 0, 80);
        tutor("张伟", "1", 4, "5", "2,4", 150, 100);
        FragmentActivity host = tutors();
        RecyclerView list = host.findViewById(R.id.list_view);
        // The list loads from the server after the screen opens, so the test polls until the
        // adapter holds all three seeded tutors.
        AppRun.waitFor("the tutors", () -> rows(list) == 3);
        // The list is expected to show the family name followed by 老师 rather than the full name
        // stored on the server.
        assertEquals("王老师", text(row(list, 0), R.id.user_name));
        assertEquals("￥120起", text(row(list, 0), R.id.price));
        assertEquals("授课区域：岳麓区", text(row(list, 0), R.id.item_city));
        shot(host, "tutoring-tutors");

        // a grade: 初二
        host.findViewById(R.id.teach_year).performClick();
        // Tapping an option only marks it; the filter is applied by the sure button on the next
        // line.
        tap(popup(), "初二");
        shotWithPopup(host, "tutoring-grade");
        popup().findViewById(R.id.tv_sure).performClick();
        // Exactly one seeded tutor is expected to teach this grade.
        AppRun.waitFor("the 初二 tutors", () -> rows(list) == 1);
        assertEquals("初二", text(host, R.id.teach_year));
        assertEquals("王老师", text(row(list, 0), R.id.user_name));

        // a subject nobody teaches in that grade: 物理 (harmless: the list is empty)
        host.findViewById(R.id.teach_code).performClick();
        // The grade chosen above stays applied, so this subject narrows the list to nothing.
        tap(popup(), "物理");
        popup().findViewById(R.id.tv_sure).performClick();
        AppRun.waitFor("no tutor", () -> rows(list) == 0);

        // the grade and subject reset; then the tutors who are visited, men, cheapest first
        host.findViewById(R.id.teach_code).performClick();
        // Each popup is reset on its own: the subject first, then the grade, and only with both
        // cleared do all three tutors return.
        popup().findViewById(R.id.tv_reset).performClick();
        host.findViewById(R.id.teach_year).performClick();
        popup().findViewById(R.id.tv_reset).performClick();
        AppRun.waitFor("all tutors", () -> rows(list) == 3);
        host.findViewById(R.id.select_sort).performClick();
        // 学生上门 matches the second price (money2), the one the booking test shows as 学生上门: both men
        // have a nonzero one (80 and 100), so two rows remain.
        tap(popup(), "学生上门");
        tap(popup(), "男");
        shotWithPopup(host, "tutoring-filters");
        popup().findViewById(R.id.tv_sure).performClick();
        AppRun.waitFor("two tutors", () -> rows(list) == 2);
        host.findViewById(R.id.sort_code).performClick();
        ListView sorts = popup().findViewById(R.id.list_view);
        // The option is picked by its position in the popup's list; popup() has already idled, so
        // the rows exist as children. The trailing arguments are the position and the row id.
        sorts.performItemClick(sorts.getChildAt(2), 2, 2); // 价格最低
        popup().findViewById(R.id.tv_sure).performClick();
        // Under this filter the two men's prices are 80 and 100, so cheapest first puts the one
        // priced 80 on top.
        AppRun.waitFor("cheapest first", () -> rows(list) == 2 && "李老师".equals(text(row(list, 0), R.id.user_name)));
        assertEquals("价格最低", text(host, R.id.sort_code));
        assertEquals("张老师", text(row(list, 1), R.id.user_name));
        // The third tutor's lowest price is 100, lower than the 150 of the other mode.
        assertEquals("￥100起", text(row(list, 1), R.id.price));
        shot(host, "tutoring-filtered");
    }

    @Test
    public void viewSaveAndConsultATutor() {
        // Starts the server without signing in, so the first look at the tutor's page is made as a
        // guest.
        AppRun.server();
        String teacherId = tutor("王芳", "2", 8, "3,4", "2,3", 120, 100);

        // a guest may look, not save
        TutorDetailActivity page = openTutor(tutors());
        // A guest's tap on the save button gets a toast and a login screen rather than a saved
        // row.
        page.findViewById(R.id.btn_collect).performClick();
        assertEquals("对不起，你还未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The finished page's controller stays in OPEN and is destroyed with the rest in
        // finishRun.
        page.finish();

        AppRun.signIn("13900002102", "1", true);
        String parentId = userId();
        // A fresh list and page after signing in, so the page loads with the signed-in parent.
        page = openTutor(tutors());
        assertEquals("女", text(page, R.id.sex));
        assertEquals("数学、英语 | 教龄8年", text(page, R.id.teach_year));
        // The tutor's prices are 120 and 100, so the page shows the lower one.
        assertEquals("￥100起", text(page, R.id.price));
        assertTrue(text(page, R.id.teach_type1).contains("老师上门120元/课时"));
        assertTrue(shows(page.findViewById(R.id.graduate_school), "湖南师范大学"));
        assertTrue(shows(page.findViewById(R.id.success_case), "中考数学提分"));
        assertTrue(page.findViewById(R.id.status_img).isShown());
        shot(page, "tutoring-tutor");

        // page is assigned again below, so the lambda in waitFor needs a copy that is effectively
        // final.
        TutorDetailActivity saving = page;
        saving.findViewById(R.id.btn_collect).performClick();
        AppRun.waitFor("saved", () -> "已收藏".equals(text(saving, R.id.btn_collect)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The saved row is keyed by the parent, so it is looked up by the signed-in user's id.
        Map<String, Object> fav = read(() -> store().find("teacherFavs", "parentsId", parentId));
        assertEquals(teacherId, fav.get("teacherId"));
        saving.finish();
        // Reopening the page checks that the saved state is loaded back from the server, not only
        // set on the button after the tap.
        TutorDetailActivity again = openTutor(tutors());
        assertEquals("已收藏", text(again, R.id.btn_collect));

        // consult: the help desk's chat
        again.findViewById(R.id.btn_ask).performClick();
        HelpChatActivity help = next(again, HelpChatActivity.class);
        // The chat's input is built after the screen opens, so the test waits until it exists
        // before typing.
        AppRun.waitFor("the chat", () -> help.findViewById(com.hyphenate.easeui.R.id.et_sendmessage) != null);
        ((EditText) help.findViewById(com.hyphenate.easeui.R.id.et_sendmessage)).setText("想约王老师的初二数学课");
        // Lets the main looper run after the text is set, before the send button is tapped.
        AppRun.idle(100);
        help.findViewById(com.hyphenate.easeui.R.id.btn_send).performClick();
        // The message is sent asynchronously, so the test polls the server's kept messages until
        // one carries the typed text.
        AppRun.waitFor("the question on the server", () -> message("想约王老师的初二数学课") != null);
        // The question must be addressed to the help desk's account.
        assertEquals("528kefu", message("想约王老师的初二数学课").get("to"));
        shot(help, "tutoring-consult");
    }

    @Test
    public void bookTutoringHoursAndPay() {
        AppRun.signIn("13900002103", "1", true);
        String parentId = userId();
        String teacherId = tutor("王芳", "2", 8, "3,4", "2,3", 120, 100);
        TutorDetailActivity page = openTutor(tutors());

        // the booking sheet: a grade must be chosen
        page.findViewById(R.id.goto_buy).performClick();
        // The booking sheet is a dialog, so its views are reached through the dialog's window and
        // not through the page.
        View sheet = AppRun.dialog().getWindow().getDecorView();
        // Tapping buy before a grade is picked only raises a toast; no screen opens.
        sheet.findViewById(R.id.tv_buy).performClick();
        assertEquals("请选择年级", ShadowToast.getTextOfLatestToast());
        tap(sheet, "初二");
        tap(sheet, "数学");
        // Picking the second mode shows that mode's price of 100 per hour.
        sheet.findViewById(R.id.teach_type2).performClick();
        assertEquals("￥100元/课时", text(sheet, R.id.tv_price));
        shot(page, "tutoring-sheet");
        sheet.findViewById(R.id.tv_buy).performClick();
        SubscribeCourseActivity booking = next(page, SubscribeCourseActivity.class);
        // The booking screen fills in what was chosen after it opens, so the test waits for the
        // mode text.
        AppRun.waitFor("what is booked", () -> text(booking, R.id.tv_1).contains("学生上门"));
        assertEquals("数学  初二   学生上门", text(booking, R.id.tv_1));

        // no lessons: refused; three lessons: ￥300
        ((EditText) booking.findViewById(R.id.et_number)).setText("");
        booking.findViewById(R.id.tv_go_pay).performClick();
        assertEquals("课时数不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) booking.findViewById(R.id.et_number)).setText("3");
        // Three hours at 100 each: ￥300.
        assertEquals("￥300", text(booking, R.id.tv_price));
        shot(booking, "tutoring-booking");

        // Alipay: not on the phone, then left unpaid, then paid
        booking.findViewById(R.id.tv_go_pay).performClick();
        // With no Alipay package on the phone, paying stops at a toast.
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
        install("com.eg.android.AlipayGphone");
        // Once the package is present the payment runs, and without answerPaidNext it is answered
        // as failed.
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        AppRun.waitFor("the payment's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment still leaves an order, with status 0, the amount as the string "300",
        // the hours as an int and the chosen mode.
        Map<String, Object> unpaid = orders(parentId).get(0);
        assertEquals(0, unpaid.get("status"));
        assertEquals("300", unpaid.get("payAmount"));
        assertEquals(3, unpaid.get("buyHours"));
        assertEquals(teacherId, unpaid.get("teacherId"));
        assertEquals("2", unpaid.get("teachType"));

        // Makes the next payment answer a success.
        PayTask.answerPaidNext();
        booking.findViewById(R.id.tv_go_pay).performClick();
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        AppRun.waitFor("paid", booking::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Each pay attempt creates its own order: the failed first one stays at status 0 and the
        // second, paid one has status 1.
        assertEquals(1, orders(parentId).get(1).get("status"));
        assertEquals(0, orders(parentId).get(0).get("status"));
        // After a successful payment the booking screen opens the order list; next() fails if any
        // other screen was started.
        next(booking, TutorOrderListActivity.class);
    }

    @Test
    public void bookATutorWhoOnlyTeachesAtTheStudentsHome() {
        AppRun.signIn("13900002107", "1", true);
        // A price of 0 for the first mode leaves the second mode as the only one offered.
        tutor("李强", "1", 5, "3,4", "2,3", 0, 90);
        TutorDetailActivity page = openTutor(tutors());

        // the one mode offered is the one priced and booked, without a tap on it
        page.findViewById(R.id.goto_buy).performClick();
        View sheet = AppRun.dialog().getWindow().getDecorView();
        // The only offered mode is priced before anything is tapped.
        assertEquals("￥90元/课时", text(sheet, R.id.tv_price));
        tap(sheet, "初二");
        tap(sheet, "数学");
        sheet.findViewById(R.id.tv_buy).performClick();
        SubscribeCourseActivity booking = next(page, SubscribeCourseActivity.class);
        // The booking carries the second mode even though it was never tapped.
        assertEquals("2", booking.getIntent().getStringExtra("teachType"));
        // 90 for the default number of hours, which the orders test below shows as one.
        assertEquals("￥90", text(booking, R.id.tv_price));
    }

    @Test
    public void seeMyTutoringOrders() {
        AppRun.signIn("13900002104", "1", true);
        String parentId = userId();
        String teacherId = tutor("王芳", "2", 8, "3,4", "2,3", 120, 100);
        // an earlier booking, paid, and one left unpaid (as the app and Alipay post them)
        String order = post("/ali/teachOrder/pay", "packageId", teacherId, "teacherId", teacherId, "parentsId", parentId,
                "teachType", "1", "courseId", "3", "buyHours", "2", "gradeId", "4");
        Matcher no = Pattern.compile("out_trade_no=\\\\\"(\\w+)\\\\\"").matcher(order);
        assertTrue(order, no.find());
        // Posting the payment notice with a success status marks that first order paid.
        post("/teachOrder/aliNotify.do", "out_trade_no", no.group(1), "trade_no", "2088" + no.group(1),
                "trade_status", "TRADE_SUCCESS");
        // A second order that is never paid, so it must not be listed.
        post("/ali/teachOrder/pay", "packageId", teacherId, "teacherId", teacherId, "parentsId", parentId,
                "teachType", "1", "courseId", "2", "buyHours", "5", "gradeId", "3");

        // a booking paid in the app opens the orders: the paid ones, newest first
        install("com.eg.android.AlipayGphone");
        // Here both modes are offered and none is tapped, so the default is the first mode, the
        // one the list below shows as 老师上门 at 120 for one hour.
        TutorDetailActivity page = openTutor(tutors());
        page.findViewById(R.id.goto_buy).performClick();
        View sheet = AppRun.dialog().getWindow().getDecorView();
        tap(sheet, "初二");
        tap(sheet, "数学");
        sheet.findViewById(R.id.tv_buy).performClick();
        SubscribeCourseActivity booking = next(page, SubscribeCourseActivity.class);
        PayTask.answerPaidNext();
        booking.findViewById(R.id.tv_go_pay).performClick();
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        AppRun.waitFor("paid", booking::isFinishing);
        TutorOrderListActivity mine = next(booking, TutorOrderListActivity.class);
        RecyclerView list = mine.findViewById(R.id.lv_tutor);
        // Three orders exist but only the two paid ones are listed.
        AppRun.waitFor("the paid orders", () -> rows(list) == 2);
        assertEquals("王老师", text(row(list, 0), R.id.order_name));
        assertEquals("数学 初二 老师上门 1课时", text(row(list, 0), R.id.order_desc));
        assertEquals("￥120", text(row(list, 0), R.id.price));
        // The new order's date is today's, the first ten characters of Store.now().
        assertEquals(Store.now().substring(0, 10), text(row(list, 0), R.id.time));
        assertEquals("英语 初三 老师上门 2课时", text(row(list, 1), R.id.order_desc));
        // The earlier paid booking: 2 hours at 120 each makes ￥240.
        assertEquals("￥240", text(row(list, 1), R.id.price));
        // The unpaid order is still on the server, only hidden from the list.
        assertEquals(3, orders(parentId).size());
        shot(mine, "tutoring-orders");
    }

    @Test
    public void fortuneTellingPageWithItsPaidOrder() throws IOException, InterruptedException {
        AppRun.signIn("13900002105", "2", true);
        String userId = userId();
        // The server address comes from the app.server system property, the same base the screens
        // use.
        String address = System.getProperty("app.server") + "/suanming/index";
        FortueTellingActivity page = start(new Intent(RuntimeEnvironment.getApplication(), FortueTellingActivity.class)
                .putExtra("url", address).putExtra("title", "八字精批"), FortueTellingActivity.class);
        WebView web = page.findViewById(R.id.mainWebView);
        assertEquals(address, shadowOf(web).getLastLoadedUrl());
        // The page's HTML is fetched over HTTP because its JavaScript is not run in the web view.
        String html = get(address); // what the web view shows: the form and its reading
        // Takes the amount and the order id from the page's own openPayShow call, so the test pays
        // exactly what the page would ask for.
        Matcher reading = Pattern.compile("openPayShow\\(name, sex, birth, '([0-9.]+)', '(\\d+)'\\)").matcher(html);
        assertTrue(html, reading.find());
        // The bridge object the screen registered under the name the page's script uses.
        FortueTellingActivity.JsInteration bridge = (FortueTellingActivity.JsInteration) shadowOf(web).getJavascriptInterface("android");

        // the page's pay button, whose script calls the bridge on the web view's own thread:
        // Alipay not on the phone, then left unpaid
        Thread script = new Thread(() -> bridge.openPayShow("张三", "1", "1990-05-01", reading.group(1), reading.group(2)));
        // join() waits for the bridge call to return; idle then runs what it left for the main
        // looper before the dialog is read.
        script.start();
        script.join();
        AppRun.idle(100);
        assertEquals("￥9.90", text(AppRun.dialog().getWindow().getDecorView(), R.id.text_money));
        shot(page, "tutoring-pay");
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
        install("com.eg.android.AlipayGphone");
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        AppRun.waitFor("the payment's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The order id parsed from the page is the key of the order row on the server.
        Map<String, Object> order = read(() -> store().find("suanmingOrders", "id", reading.group(2)));
        assertEquals(0, order.get("status"));
        assertEquals(userId, order.get("userId"));
        assertEquals("张三", order.get("orderUserName"));
        // A failed payment leaves the web view on the form.
        assertEquals(address, shadowOf(web).getLastLoadedUrl());

        // paid: the page shows the reading
        PayTask.answerPaidNext();
        // Called from the test thread this time, with the same arguments as before.
        bridge.openPayShow("张三", "1", "1990-05-01", reading.group(1), reading.group(2));
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        // A successful payment loads the result page into the web view.
        AppRun.waitFor("the reading", () -> shadowOf(web).getLastLoadedUrl().contains("/suanming/result"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The map found earlier is read again through read(), so this expects the server to update
        // that same row in place.
        assertEquals(1, read(() -> order.get("status")));
        String result = get(shadowOf(web).getLastLoadedUrl());
        assertTrue(result, result.contains("姓名：张三") && result.contains("出生日期：1990-05-01"));

        // paying once more and leaving the page before the answer comes
        bridge.openPayShow("张三", "1", "1990-05-01", reading.group(1), reading.group(2));
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        // Destroys the page before the payment answers, removing its controller from OPEN so
        // finishRun does not destroy it twice.
        OPEN.remove(OPEN.size() - 1).pause().stop().destroy();
        // The answer still arrives after the page is gone, and the order is reported as already
        // paid.
        AppRun.waitFor("the payment's answer", () -> "订单已支付".equals(ShadowToast.getTextOfLatestToast()));
        bridge.backApp(true);
        assertTrue(page.isFinishing());
    }

    @Test
    public void cashLoanPageWithTheIdPhotoUpload() throws IOException {
        // the company home's banner for the loan page, as the server may list one
        Store store = store();
        // The banner list is shared with the server, so it is changed while holding the Store's
        // lock.
        synchronized (store) {
            // Inserted at index 0 so that tapBanner(banners, 0) below taps this banner.
            store.<List<Map<String, Object>>>ref("banners").add(0, Store.row("title", "极速借款", "photoVersion3", "banner/web.png",
                    "linkUrl", "loan", "isLink", 1, "showSides", 2, "innerLinkCode", "", "weixinAppID", "",
                    "app_weixin_url", "", "endDate", null, "cityId", ""));
        }
        Intent signedIn = AppRun.signIn("13900002106", "2", true);
        String userId = userId();
        CompanyMainActivity main = start(signedIn, CompanyMainActivity.class);
        AppRun.idle(500); // the company is complete: no prompt to complete it
        ConvenientBanner2 banners = main.findViewById(R.id.slider);
        // The banners are shown only after they load, so the test waits for the slider to become
        // visible.
        AppRun.waitFor("the banners", () -> banners.getVisibility() == View.VISIBLE);
        tapBanner(banners, 0);
        CashLoanActivity page = next(main, CashLoanActivity.class);
        WebView web = page.findViewById(R.id.mainWebView);
        // The loan page is opened with the signed-in user's id as its outerId.
        assertEquals(System.getProperty("app.server") + "/loan/index?outerId=" + userId, shadowOf(web).getLastLoadedUrl());
        CashLoanActivity.JsInteration bridge = (CashLoanActivity.JsInteration) shadowOf(web).getJavascriptInterface("kh");

        // the page asks for the ID card's front: the camera refused, then allowed
        bridge.openCamera(1);
        AppRun.idle(100);
        // Robolectric records the permission request as a started activity, so refusing it means
        // handing its result back by hand.
        Intent asked = shadowOf(page).getNextStartedActivity();
        Intent refused = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                new String[] {Manifest.permission.CAMERA}).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, refused);
        AppRun.idle(100);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("相机权限"));
        // A refused camera uploads nothing.
        assertTrue(read(() -> store().table("loanPhotos")).isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the camera allowed, the same call opens the picture selector, which leaves its
        // result listener set.
        bridge.openCamera(1);
        AppRun.idle(100);
        assertNotNull("the camera", PictureSelectionConfig.listener);
        File photo = new File(page.getCacheDir(), "id-front.png");
        // Any real PNG will do; the banner's image is already in the Store's files.
        byte[] png = read(() -> store().file("banner/web.png"));
        try (OutputStream out = new FileOutputStream(photo)) {
            out.write(png);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getAbsolutePath());
        media.setCompressPath(photo.getAbsolutePath());
        media.setCompressed(true);
        media.setMimeType("image/png");
        // Hands the photo to the selector's listener as if it had been taken, which starts the
        // upload.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        // The upload answers asynchronously, and the page learns of it through a javascript: URL
        // loaded into the web view.
        AppRun.waitFor("the photo back on the page", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getImgUrl(1,"));
        Map<String, Object> kept = read(() -> store().find("loanPhotos", "outerId", userId));
        assertEquals("1", kept.get("photoType"));
        // The stored file is byte for byte the photo that was written.
        assertTrue(Arrays.equals(png, read(() -> store().file(String.valueOf(kept.get("photo"))))));
        assertEquals("javascript:getImgUrl(1,\"" + System.getProperty("app.server") + "/" + kept.get("photo") + "\")",
                shadowOf(web).getLastLoadedUrl());
        shot(page, "tutoring-loan");
        bridge.backApp(true);
        assertTrue(page.isFinishing());
    }

    // ---- shared steps ----------------------------------------------------------------------

    /**
     * A tutor's profile as the tutors' own app leaves it on the server: grades and courses are
     * dictionary values, a price of 0 a way of teaching not offered (visiting: the tutor visits).
     */
    private static String tutor(String name, String sex, int years, String grades, String courses, int visiting, int visited) {
        // The Store is shared with the server's threads, so the row is inserted while holding its
        // lock.
        Store store = store();
        synchronized (store) {
            // Each way of teaching is flagged "1" only when its price is above zero; for example,
            // visiting 0 and visited 90 give teachType1 "0" and teachType2 "1".
            Map<String, Object> t = store.insert("teachers", "teacherId", Store.row("userName", name, "userSexId", sex,
                    "userPhoto", "", "teachAge", years, "tags", "耐心细致,提分快", "feature", "讲练结合",
                    "highLightDes", "重点中学一线教师，擅长中考冲刺", "authStatus", 2, "okAuthDegree", true,
                    "lastLoginDateEN", "今天活跃", "cityIdsName", "岳麓区", "schooltimeIdsName", "周六上午,周六下午,周日上午",
                    "teachType1", visiting > 0 ? "1" : "0", "teachType2", visited > 0 ? "1" : "0",
                    "money1", visiting, "money2", visited, "grade", grades, "course", courses,
                    "education", List.of(Store.row("schoolName", "湖南师范大学", "startTime", "2008-09", "endTime", "2012-06",
                            "subjectName", "数学与应用数学", "degreeName", "本科")),
                    "teachExp", List.of(Store.row("title", "长沙市第一中学", "startTime", "2012-09", "endTime", "2020-06",
                            "context", "初中数学教师，带过三届毕业班")),
                    "successExp", List.of(Store.row("title", "中考数学提分", "context", "学生数学从80分提高到112分"))));
            // The id is generated by the insert and returned as a string, the form the screens and
            // other rows use.
            return String.valueOf(t.get("teacherId"));
        }
    }

    /**
     * The tutor list, opened in the app's fragment host by its Intent (no screen of the app opens
     * it): its notice that the module moved closed.
     */
    private static FragmentActivity tutors() {
        // Each call starts a new host with a new list fragment, so a page opened after signing in
        // uses the signed-in user.
        FragmentHostActivity host = start(new Intent(RuntimeEnvironment.getApplication(), FragmentHostActivity.class)
                .putExtra(FragmentHostActivity.FRAGMENT, TutorListFragment.class.getName()), FragmentHostActivity.class);
        TextView notice = AppRun.dialog().findViewById(R.id.txt_view);
        // The list always opens with this notice, and the test fails if it is missing.
        assertTrue(notice.getText().toString().contains("家教模块已独立运营"));
        // The notice's second button closes it so the list underneath can be used.
        AppRun.dialog().findViewById(R.id.btn2).performClick();
        return host;
    }

    /** The first tutor of the list, tapped: the tutor's page once loaded. */
    private static TutorDetailActivity openTutor(FragmentActivity tutors) {
        RecyclerView list = tutors.findViewById(R.id.list_view);
        // The list loads from the server, so the test waits for at least one row before tapping
        // the first.
        AppRun.waitFor("the tutors", () -> rows(list) > 0);
        row(list, 0).performClick();
        TutorDetailActivity page = next(tutors, TutorDetailActivity.class);
        // The tutor's page is filled in after it loads, so the test waits until the name is set.
        AppRun.waitFor("the tutor", () -> !text(page, R.id.user_name).isEmpty());
        return page;
    }

    /** The popup shown last (the tutor list's filters). */
    private static View popup() {
        // Idles first so a popup opened by the last tap is showing before it is looked up.
        AppRun.idle(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails if the latest popup has already been dismissed, so a filter tap that opened
        // nothing is caught here.
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Taps the view under root that shows exactly this text. */
    private static void tap(View root, String label) {
        // The first match in depth-first child order is tapped, so a label that appears twice
        // under root means the earlier one.
        View found = find(root, label);
        assertNotNull(label, found);
        found.performClick();
        // Lets the tap's effects run before the next step.
        AppRun.idle(50);
    }

    /**
     * Depth-first search returning the first TextView whose whole text equals label, or null when
     * none does.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String label) {
        // Only text that contains label counts; a matching view that is not shown gives false and
        // the search goes on, so hidden copies are skipped.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(label)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        // False when no TextView under view both contains label and is shown.
        return false;
    }

    /** An app on the phone (not a system app). */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The ApplicationInfo's flags stay 0, so the package is not marked as a system app.
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static <T extends Activity> T start(Intent intent, Class<T> cls) {
        // Fails at once if the intent targets another screen than the one expected.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() drives the screen through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPEN.add(controller);
        // Lets the new screen's first posted work run before the caller touches it.
        AppRun.idle(300);
        return controller.get();
    }

    /** The screen the activity opened, created and resumed. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Waits with peek, which leaves the intent in place; getNextStartedActivity then consumes
        // it, so each started intent opens at most one screen.
        AppRun.waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity(), cls);
    }

    private static View row(RecyclerView list, int position) {
        // A row exists only once the list has been laid out with it, so the test waits for its
        // view holder.
        AppRun.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        // Expects a TextView under that id; any other view fails with a ClassCastException and no
        // view with a NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What the screen shows once it has been laid out again. */
    private static void shot(Activity activity, String name) {
        // Lets layout and drawing settle before the picture is taken.
        AppRun.idle(100);
        AppRun.shot(activity, name);
    }

    /** What the screen shows with the filter popup dropped down under the filter bar. */
    private static void shotWithPopup(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        View content = popup();
        View bar = activity.findViewById(R.id.top_view);
        // The bitmap is the size of the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The popup is drawn from the bottom edge of the filter bar: with the bar at window y 100
        // and 48 high, it starts at y 148.
        canvas.translate(0, at[1] + bar.getHeight());
        content.draw(canvas);
        // Written next to the other pictures, and the directory is created if it is not there.
        File dir = new File("target/start");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // The method declares no checked exception, so a write failure is rethrown unchecked
            // and fails the test.
            throw new IllegalStateException(e);
        }
    }

    /** The chat message with this text the server keeps, or null. */
    private static Map<String, Object> message(String text) {
        return read(() -> {
            // Scans the whole table and returns the first message whose body contains the text.
            for (Map<String, Object> m : store().table("imMessages")) {
                // String.valueOf turns a missing body into "null" rather than throwing.
                if (String.valueOf(m.get("body")).contains(text)) {
                    return m;
                }
            }
            return null;
        });
    }

    /** The parent's tutoring orders, oldest first. */
    private static List<Map<String, Object>> orders(String parentId) {
        return read(() -> store().findAll("teachOrders", "parentsId", parentId));
    }

    /** A page as a web view fetches it. */
    private static String get(String address) throws IOException {
        // Reads the whole response and decodes it as UTF-8, since the pages' text is Chinese.
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

}
