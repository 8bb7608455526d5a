/*
 * Drives the app's background-check and workplace-credit screens under Robolectric against the
 * server at the "app.server" property. Each test signs in, seeds orders through the server's HTTP
 * paths or by editing rows of the shared store, and opens a screen from a push, a banner or a
 * direct intent. It then taps through the screens, asserting on view text, toasts and store rows.
 * The shared steps at the bottom build accounts and orders, post payment notices, write report
 * results, and follow each screen to the activity it starts. Rows are read through AppRun.read and
 * changed only inside synchronized(store()) blocks.
 */
package changsha.com.cn;

import static changsha.com.cn.AppRun.install;
import static changsha.com.cn.AppRun.post;
import static changsha.com.cn.AppRun.read;
import static changsha.com.cn.AppRun.store;
import static changsha.com.cn.AppRun.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import changsha.com.cn.background.BackCheckIntroActivity;
import changsha.com.cn.background.BackCheckListActivity;
import changsha.com.cn.background.BackGwebActivity;
import changsha.com.cn.background.BackRecodeActivity;
import changsha.com.cn.background.BackTaoCanActivity;
import changsha.com.cn.background.BackdetileActivity;
import changsha.com.cn.background.CreaditTalkActivity;
import changsha.com.cn.background.LightPosCreditActivity;
import changsha.com.cn.background.ReadyLightActivity;
import changsha.com.cn.background.SearchBackGroundActivity;
import changsha.com.cn.background.UserBackCheckListActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;
import changsha.com.cn.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;
import welvivo.com.cn.view.bannerview.ConvenientBanner2;

/**
 * Background checks and workplace credit, each job run from a sign-in against the
 * replacement server: a push opens the company's orders and the candidate's checks waiting for
 * authorization, the seeker's home banners the credit check screens. Payment is billing: Alipay
 * and WeChat Pay answer unpaid; only the test's own call makes one paid. What happens at the check
 * service (a candidate authorizes, the report comes) is a change of the order's row, as the service
 * would make it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackgroundCheckJobsTest {

    @After
    public void finishRun() {
        // Runs after every test, passed or failed, so AppRun.finish is reached even when an
        // assertion stops a test midway.
        AppRun.finish();
    }

    @Test
    public void companyWorksThroughItsOrders() {
        // The company name is set on this recruiter's row, so the three orders below belong to one
        // boss and share one list.
        String boss = recruiter("13720000101");
        int unpaid = order(boss, candidate("13720000111", "李明"), 10);
        int waiting = paid(order(boss, candidate("13720000112", "王芳"), 13));
        // Three states of one boss's checks: unpaid package 10, paid package 13, and paid package
        // 13 with results written. In the results 0,0,0,1,0,0, only the fourth key (jinrongResult)
        // is a risk.
        int done = reported(paid(order(boss, candidate("13720000113", "赵强"), 13)), 0, 0, 0, 1, 0, 0);

        BackCheckListActivity list = fromPush(".background.BackCheckListActivity", BackCheckListActivity.class);
        RecyclerView rows = list.findViewById(R.id.lv_oredr);
        AppRun.waitFor("the orders", () -> count(rows) == 3);
        // The list shows the newest order first: the reported order, made last, is row 0, and the
        // unpaid one, made first, is row 2.
        assertEquals("有风险", text(row(rows, 0), R.id.order_status));
        assertEquals("查看完整报告", text(row(rows, 0), R.id.order_go_buy));
        assertEquals("待授权", text(row(rows, 1), R.id.order_status));
        assertEquals("待支付", text(row(rows, 2), R.id.order_status));
        assertEquals("简版", text(row(rows, 2), R.id.order_desc));
        shot(list, "background-check-orders");

        // the orders waiting for payment
        list.findViewById(R.id.order_list).performClick();
        // The filter menu opens in a popup window rather than an activity, so it is reached
        // through the application shadow's latest popup.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.order_wait).performClick();
        AppRun.waitFor("the unpaid order", () -> count(rows) == 1);
        // The header text follows the filter that was picked.
        assertEquals("待支付", text(list, R.id.order_txt));

        // pay: Alipay not on the phone; then left unpaid; then paid, and the list opens again
        row(rows, 0).findViewById(R.id.order_go_buy).performClick();
        // Alipay is not installed yet, so the pay button stops at a toast instead of reaching the
        // payment call.
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
        // The sheet is closed by hand because the toast leaves it open over the list.
        AppRun.dialog().dismiss();
        install("com.eg.android.AlipayGphone");
        payWithAlipay(row(rows, 0).findViewById(R.id.order_go_buy));
        AppRun.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A payment answered as failed leaves the row at orderStatus 0.
        assertEquals(0, bgOrder(unpaid).get("orderStatus"));
        // Only the pay that follows is answered as paid; the failed attempt above shows the
        // default answer.
        PayTask.answerPaidNext();
        payWithAlipay(row(rows, 0).findViewById(R.id.order_go_buy));
        // A successful payment starts the order list again, and the test builds that new activity
        // from the started intent.
        BackCheckListActivity again = next(list, BackCheckListActivity.class);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        RecyclerView all = again.findViewById(R.id.lv_oredr);
        AppRun.waitFor("the orders", () -> count(all) == 3);
        assertEquals("待授权", text(row(all, 2), R.id.order_status));
        // Once paid, the order moves from 0 to 1, which the list shows as 待授权 (waiting for
        // authorization).
        assertEquals(1, read(() -> bgOrder(unpaid).get("orderStatus")));

        // resend the authorization: once, then not again within a day
        row(all, 1).findViewById(R.id.order_go_buy).performClick();
        assertEquals("授权已发出，请在24小时后再发起", text(AppRun.dialog().getWindow().getDecorView(), R.id.txt_view));
        AppRun.dialog().findViewById(R.id.btn1).performClick();
        // A second resend straight after the first is refused with the within-24-hours message.
        row(all, 1).findViewById(R.id.order_go_buy).performClick();
        assertEquals("距离上次发起授权还不到24小时，待会再来吧", text(AppRun.dialog().getWindow().getDecorView(), R.id.txt_view));
        AppRun.dialog().findViewById(R.id.btn1).performClick();

        // cancel the paid order still waiting: the cancellation is asked for
        row(all, 1).findViewById(R.id.order_cancel).performClick();
        shot(again, "background-check-cancel");
        // btn1 confirms the cancellation; the toast and the status check below follow from it.
        AppRun.dialog().findViewById(R.id.btn1).performClick();
        AppRun.waitFor("the cancellation", () -> "已申请取消订单".equals(ShadowToast.getTextOfLatestToast()));
        // A cancellation request sets orderStatus 5 on the waiting order.
        assertEquals(5, read(() -> bgOrder(waiting).get("orderStatus")));
        // Both the count and the status text are awaited because the list reloads after the
        // cancellation, and row 1 keeps its place.
        AppRun.waitFor("the list again", () -> count(all) == 3 && "已申请取消".equals(text(row(all, 1), R.id.order_status)));

        // the report, and the order's detail
        row(all, 0).findViewById(R.id.order_go_buy).performClick();
        BackGwebActivity report = next(again, BackGwebActivity.class);
        // shownPage fetches the report page the web view was pointed at, so the check is on the
        // server's HTML and not on rendering.
        String page = shownPage(report);
        // The risk line comes from jinrongResult 1 set by reported(...). The commercial-conflict
        // line comes from shangyeResult 0.
        assertTrue(page, page.contains("赵强") && page.contains("金融风险核查：有风险") && page.contains("商业利益冲突：无风险"));
        // A tap on the row body, not its button, opens the order's detail screen.
        row(all, 0).performClick();
        BackdetileActivity detail = next(again, BackdetileActivity.class);
        AppRun.waitFor("the detail", () -> "订单状态：已完成".equals(text(detail, R.id.tv_order_state)));
        assertEquals("支付状态：已支付", text(detail, R.id.tv_pay_state));
        assertEquals(6, ((ViewGroup) detail.findViewById(R.id.wel)).getChildCount());
        shot(detail, "background-check-order-detail");
    }

    @Test
    public void companySearchesItsOrders() {
        String boss = recruiter("13720000201");
        // Two of the three candidates share the family name 李, and only the second order is paid.
        order(boss, candidate("13720000211", "李明"), 10);
        paid(order(boss, candidate("13720000212", "李华"), 13));
        order(boss, candidate("13720000213", "王芳"), 13);

        BackCheckListActivity list = fromPush(".background.BackCheckListActivity", BackCheckListActivity.class);
        list.findViewById(R.id.seach_lay).performClick();
        SearchBackGroundActivity search = next(list, SearchBackGroundActivity.class);
        RecyclerView rows = search.findViewById(R.id.lv_oredr);

        // a name no order has, then a family name
        search("张", search);
        // No waitFor is needed here, because search() already idles 1000 ms after starting the
        // query.
        assertEquals(0, count(rows));
        search("李", search);
        AppRun.waitFor("the orders found", () -> count(rows) == 2);
        // The matches come newest first, the same order as the main list.
        assertEquals("李华", text(row(rows, 0), R.id.user_name));
        assertEquals("李明", text(row(rows, 1), R.id.user_name));

        // of those, the ones waiting for authorization
        search.findViewById(R.id.tv_order).performClick();
        ListView statuses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_listview);
        // Position 1 of the status popup picks the waiting status, as the tv_order text asserted
        // below confirms. Of the two 李 orders, only the paid one is waiting.
        statuses.performItemClick(statuses.getChildAt(1), 1, 1);
        AppRun.waitFor("the waiting order", () -> count(rows) == 1 && "李华".equals(text(row(rows, 0), R.id.user_name)));
        assertEquals("待授权", text(search, R.id.tv_order));
        shot(search, "background-check-found");
    }

    @Test
    public void readTheIntroductionAndPrices() {
        // A recruiter with no orders, so the list shows its empty view before the intro is opened.
        recruiter("13720000301");
        BackCheckListActivity list = fromPush(".background.BackCheckListActivity", BackCheckListActivity.class);
        AppRun.waitFor("no orders", () -> list.findViewById(R.id.order_no_data).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.back_desc_lay).performClick();
        BackCheckIntroActivity intro = next(list, BackCheckIntroActivity.class);
        // Both prices come from the server, so the first one is awaited before the second is read
        // straight away.
        AppRun.waitFor("the prices", () -> "99元".equals(text(intro, R.id.price_txt)));
        assertEquals("299元", text(intro, R.id.price_txt2));
        shot(intro, "background-check-intro");
    }

    @Test
    public void companyBuysACheckPackageForACandidate() {
        String boss = recruiter("13720000401");
        String candidate = candidate("13720000411", "周杰");
        // nothing in the app opens the packages (README): started as the resume would, with the candidate
        BackTaoCanActivity buy = start(new Intent(RuntimeEnvironment.getApplication(), BackTaoCanActivity.class)
                .putExtra("userId", candidate), BackTaoCanActivity.class);
        AppRun.waitFor("the candidate and the prices", () -> "周杰".equals(text(buy, R.id.user_name))
                && "￥99元".equals(text(buy, R.id.price_text)));
        assertEquals("￥299元", text(buy, R.id.price_text2));
        // The degree text is the degreeName posted with the candidate's resume in candidate().
        assertEquals("本科", text(buy, R.id.degree_txt));
        // rl_two selects the second package, and the total becomes its price, ￥299.
        buy.findViewById(R.id.rl_two).performClick();
        assertEquals("￥299", text(buy, R.id.tv_re_money));
        shot(buy, "background-check-packages");

        // WeChat chosen without WeChat on the phone; Alipay left unpaid
        buy.findViewById(R.id.tv_go_pay).performClick();
        // WeChat is chosen in the pay sheet before it is installed, so the sheet answers with the
        // install toast.
        AppRun.dialog().findViewById(R.id.rl_weixin).performClick();
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        AppRun.dialog().dismiss();
        install("com.eg.android.AlipayGphone");
        payWithAlipay(buy.findViewById(R.id.tv_go_pay));
        AppRun.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The row is found by bossId. It was made unpaid by the failed Alipay attempt, with
        // packageId 13, the package rl_two selected.
        Map<String, Object> order = read(() -> store().find("bgOrders", "bossId", boss));
        assertEquals(0, order.get("orderStatus"));
        assertEquals(13, order.get("packageId"));

        // WeChat Pay: its server tells the app's server, WeChat tells the app; the orders open
        install("com.tencent.mm"); // not WeChat's signature: the SDK won't hand it the request
        buy.findViewById(R.id.tv_go_pay).performClick();
        AppRun.dialog().findViewById(R.id.rl_weixin).performClick();
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        // Each pay attempt adds a payment record for the same check. After the Alipay attempt and
        // this WeChat one there are two, and index 1 is the WeChat one.
        AppRun.waitFor("the WeChat order", () -> payments(order.get("myOrderId")).size() == 2);
        // The server-side notice for the WeChat payment is posted first, so the order is paid on
        // the server before the app hears WeChat's answer.
        post("/wxOrder/notify.do", "out_trade_no", String.valueOf(payments(order.get("myOrderId")).get(1).get("orderNo")),
                "result_code", "SUCCESS", "transaction_id", "4200000002");
        PayResp resp = new PayResp();
        // ERR_OK is the answer the entry activity treats as paid; it then opens the order list.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        WXPayEntryActivity back = weChatAnswers(resp);
        BackCheckListActivity list = next(back, BackCheckListActivity.class);
        RecyclerView rows = list.findViewById(R.id.lv_oredr);
        AppRun.waitFor("the order bought", () -> count(rows) == 1 && "待授权".equals(text(row(rows, 0), R.id.order_status)));
        assertEquals("周杰", text(row(rows, 0), R.id.user_name));
        // Two pay attempts still leave one check order for this boss; only payment records were
        // added.
        assertEquals(1, (int) read(() -> store().findAll("bgOrders", "bossId", boss).size()));
        shot(list, "background-check-bought");
    }

    @Test
    public void candidateSeesTheChecksWaitingForAuthorization() {
        // Role "1" lands on the seeker home, as the class asserted below shows; recruiter() signs
        // in with "2".
        Intent home = AppRun.signIn("13720000501", "1", true);
        String me = userId();
        paid(order(boss("13720000511", "湘江科技"), me, 13));
        // An unpaid order is never listed to the candidate, so the list below counts one row.
        order(boss("13720000512", "麓山物流"), me, 10); // not paid yet: nothing to authorize
        assertEquals(NewUserMainAcivity.class.getName(), home.getComponent().getClassName());

        UserBackCheckListActivity list = fromPush(".background.UserBackCheckListActivity", UserBackCheckListActivity.class);
        RecyclerView rows = list.findViewById(R.id.lv_oredr);
        AppRun.waitFor("the check waiting", () -> count(rows) == 1);
        assertEquals("湘江科技", text(row(rows, 0), R.id.user_name));
        // The paid order is package 13, shown as 详版 at ￥299.
        assertEquals("详版", text(row(rows, 0), R.id.order_desc));
        assertEquals("￥299", text(row(rows, 0), R.id.order_price));
        shot(list, "background-check-waiting");
        row(rows, 0).performClick();
        BackdetileActivity detail = next(list, BackdetileActivity.class);
        AppRun.waitFor("the detail", () -> "订单状态：待授权".equals(text(detail, R.id.tv_order_state)));
        shot(detail, "background-check-candidate-detail");

        // authorized at the check service: nothing waits any more
        synchronized (store()) {
            // orderStatus 2 is the authorized state; the row is changed in place, as the service
            // would change it.
            store().find("bgOrders", "userId", me).put("orderStatus", 2);
        }
        ((com.scwang.smart.refresh.layout.listener.OnRefreshListener) list).onRefresh(list.findViewById(R.id.srl_order));
        AppRun.waitFor("nothing waiting", () -> list.findViewById(R.id.order_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void seekerBuysOwnCreditCheckAndReadsTheReport() {
        NewUserMainAcivity main = start(AppRun.signIn("13720000601", "1", true), NewUserMainAcivity.class);
        tapBanner(main, "点亮职场信用");
        LightPosCreditActivity light = next(main, LightPosCreditActivity.class);
        AppRun.waitFor("the prices", () -> "￥299".equals(text(light, R.id.tv_price_2)));
        // Both the discounted and the original price appear in one text on this screen.
        assertEquals("金额￥99元(原价￥199元)", text(light, R.id.price_text));

        // no ID card number
        light.findViewById(R.id.btn_ok).performClick();
        // The ID-number check runs before any payment sheet opens.
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        ((EditText) light.findViewById(R.id.name_txt)).setText("陈晨");
        ((EditText) light.findViewById(R.id.num_txt)).setText("430102199001011234");
        // rl_two picks a package; the packageId asserted below (11) is the one bought here.
        light.findViewById(R.id.rl_two).performClick();
        shot(light, "background-check-credit");

        // Alipay left unpaid, then paid: the screen closes
        install("com.eg.android.AlipayGphone");
        payWithAlipay(light.findViewById(R.id.btn_ok));
        AppRun.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The order is the seeker's own, so it is found by userId rather than bossId.
        Map<String, Object> order = read(() -> store().find("bgOrders", "userId", userId()));
        assertEquals(0, order.get("orderStatus"));
        assertEquals("陈晨", order.get("userName"));
        assertEquals(11, order.get("packageId"));
        PayTask.answerPaidNext();
        payWithAlipay(light.findViewById(R.id.btn_ok));
        // After a successful payment, this screen finishes itself instead of starting another.
        AppRun.waitFor("the payment", light::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // my credit check, from the other banner: under way
        tapBanner(main, "我的职场信用");
        ReadyLightActivity mine = next(main, ReadyLightActivity.class);
        AppRun.waitFor("my check", () -> "查看完整报告".equals(text(mine, R.id.order_go_see)));
        assertEquals("陈晨", text(mine, R.id.user_name));
        assertEquals("￥299", text(mine, R.id.order_price));
        // The map read earlier is the live row, so reading it again under the lock sees the
        // change. A paid self-check reads 2, where a boss's paid order reads 1.
        assertEquals(2, read(() -> order.get("orderStatus")));
        shot(mine, "background-check-mine");

        // the report comes
        int id = reported((Integer) order.get("myOrderId"), 0, 0, 0, 1, 0, 0);
        mine.findViewById(R.id.order_go_see).performClick();
        String page = shownPage(next(mine, BackGwebActivity.class));
        assertTrue(page, page.contains("金融风险核查：有风险"));
        mine.findViewById(R.id.rl_job_light).performClick();
        BackdetileActivity detail = next(mine, BackdetileActivity.class);
        // The detail masks the ID number. From 430102199001011234 it keeps the first ten and the
        // last four characters and replaces the four in between with asterisks.
        AppRun.waitFor("the detail", () -> "身份证号：4301021990****1234".equals(text(detail, R.id.tv_pos)));

        // the credit report and the report record: nothing in the app opens them (README); the
        // server out of reach, then the report
        String server = System.getProperty("app.server");
        // A server address nothing answers, so the screen's request fails and shows the
        // load-failure toast.
        System.setProperty("app.server", "http://127.0.0.1:1");
        start(new Intent(RuntimeEnvironment.getApplication(), CreaditTalkActivity.class)
                .putExtra("orderId", String.valueOf(id)), CreaditTalkActivity.class);
        AppRun.waitFor("the failure", () -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("app.server", server);
        // A second instance is started with the restored address, so this load reaches the server.
        CreaditTalkActivity talk = start(new Intent(RuntimeEnvironment.getApplication(), CreaditTalkActivity.class)
                .putExtra("orderId", String.valueOf(id)), CreaditTalkActivity.class);
        AppRun.waitFor("the report", () -> "姓    名：陈晨".equals(text(talk, R.id.tv_name)));
        // The risk labels follow the results written by reported(...): 1 shows 有风险 and 0 shows
        // 无风险.
        assertEquals("有风险", text(talk, R.id.tv_jinrong_safe));
        assertEquals("无风险", text(talk, R.id.tv_fayuan_safe));
        shot(talk, "background-check-report");
        talk.findViewById(R.id.tv_see_all).performClick();
        // The see-all button opens the web screen with the report URL for this order's myOrderId.
        assertEquals("http://backend.example/bOrder/report/detail?myOrderId=" + id,
                shadowOf((WebView) next(talk, BackGwebActivity.class).findViewById(R.id.webview)).getLastLoadedUrl());
        BackRecodeActivity record = start(new Intent(RuntimeEnvironment.getApplication(), BackRecodeActivity.class),
                BackRecodeActivity.class);
        // The record screen is started with no extras, and its basic list has four children.
        assertEquals(4, ((ViewGroup) record.findViewById(R.id.basic_list)).getChildCount());
    }

    // ---- shared steps ----------------------------------------------------------------------

    /** A recruiter signed in (company 湘江人力); returns the userId. */
    private static String recruiter(String mobile) {
        // Role "2" signs in as a recruiter, and userId() then gives that user.
        AppRun.signIn(mobile, "2", true);
        synchronized (store()) {
            // The short name is written straight into the company row, so the list screens have a
            // company to show.
            store().find("companies", "userId", userId()).put("companyShortName", "湘江人力");
        }
        return userId();
    }

    /** A seeker with a resume, made through the server's paths as the app makes them; returns the userId. */
    private static String candidate(String mobile, String name) {
        // The account is made through the server only; the app's signed-in user is whoever signed
        // in last.
        String userId = account(mobile);
        // The resume fields give the package screen its name and degree; degreeName is the text
        // shown there.
        post("/resume/saveMyResumeByOne.do", "userId", userId, "userName", name, "userSexId", "1", "userDegreeId", "4",
                "degreeName", "本科", "expectSalary", "8", "cityName", "长沙", "workStatusId", "1");
        return userId;
    }

    /** Another boss with a company, made through the server's paths; returns the userId. */
    private static String boss(String mobile, String company) {
        String userId = account(mobile);
        post("/company/saveMyCompanyByFirstStep.do", "userId", userId, "userName", "王经理", "companyUserPosition", "人事",
                "companyShortName", company, "cityId", "180103", "cityName", "长沙");
        return userId;
    }

    private static String account(String mobile) {
        // The SMS code is requested first, because registration needs the code the server has just
        // issued for this mobile.
        post("/message/sendMessageForNew.do", "mobile", mobile);
        post("/user/userRegister.do", "mobile", mobile, "password", AppRun.PASSWORD, "securityCode",
                ReplacementServer.lastSmsCode(mobile));
        try {
            // The userId comes from data.userId in the login answer. JSONException is rethrown
            // unchecked so callers need no throws clause.
            return new JSONObject(post("/user/userLogin.do", "mobile", mobile, "password", AppRun.PASSWORD))
                    .getJSONObject("data").getString("userId");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A boss's order of a check of the candidate, as the app makes one (left unpaid); returns its id. */
    private static int order(String bossId, String userId, int packageId) {
        // isBoss "1" makes a boss's order of a check for the candidate, and it stays unpaid until
        // paid() posts a notice.
        post("/bg/ali/pay/save/order", "isBoss", "1", "bossId", bossId, "userId", userId, "packageId", String.valueOf(packageId));
        List<Map<String, Object>> all = read(() -> store().table("bgOrders"));
        // The id is taken from the last row, on the assumption that the new order was appended at
        // the end of bgOrders.
        return (Integer) all.get(all.size() - 1).get("myOrderId");
    }

    /** Alipay's notice that the order's payment was made. */
    private static int paid(int myOrderId) {
        // payments() lists oldest first, so the last record is the newest attempt, and that is the
        // one marked paid.
        List<Map<String, Object>> pays = payments(myOrderId);
        String orderNo = String.valueOf(pays.get(pays.size() - 1).get("orderNo"));
        // A TRADE_SUCCESS notice for that payment's orderNo is what moves the check from unpaid to
        // paid (0 to 1).
        post("/order/aliNotify.do", "out_trade_no", orderNo, "trade_no", "2088" + orderNo, "trade_status", "TRADE_SUCCESS");
        return myOrderId;
    }

    /**
     * The check service's report on the row: shenfen, xueli, fanzui, jinrong, fayuan, shangye
     * (0 passed, 1 a risk).
     */
    private static int reported(int myOrderId, int... results) {
        // The keys are in the same order as the results arguments, and at least six results must
        // be passed, or the loop runs past the array.
        String[] keys = {"shenfenResult", "xueliResult", "fanzuiResult", "jinrongResult", "fayuanResult", "shangyeResult"};
        // All six results and the status change are made under one lock, so a reader never sees a
        // report half-written.
        synchronized (store()) {
            Map<String, Object> o = bgOrder(myOrderId);
            for (int i = 0; i < keys.length; i++) {
                o.put(keys[i], results[i]);
            }
            // Status 3 is the reported state, shown as a finished order with its report.
            o.put("orderStatus", 3);
        }
        return myOrderId;
    }

    private static Map<String, Object> bgOrder(int myOrderId) {
        // find returns the row map itself, which is why reported() and later reads see the same
        // object.
        return read(() -> store().find("bgOrders", "myOrderId", myOrderId));
    }

    /** The payment orders made for a check, oldest first. */
    private static List<Map<String, Object>> payments(Object myOrderId) {
        // The id is an Object so that both an int and a value read from a row map can be passed.
        return read(() -> store().findAll("orders", "bgOrderId", myOrderId));
    }

    /** The notification of a push naming the screen, tapped; the screen it opens. */
    private static <T extends Activity> T fromPush(String screen, Class<T> cls) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        try {
            // The message opens an activity when tapped. Its class name joins the app's package
            // string with the screen, which therefore starts with a dot.
            PushAgent.getInstance(app).click(new UMessage(new JSONObject().put("msg_id", "m").put("extra", new JSONObject())
                    .put("body", new JSONObject().put("title", "背景调查").put("text", "新消息").put("after_open", "go_activity")
                            .put("activity", app.getString(R.string.app_pkg) + screen))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The push agent only starts the activity, so the test builds it from the started intent.
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), cls);
    }

    /** The seeker home's banner the server lists with this title, tapped. */
    private static void tapBanner(NewUserMainAcivity main, String title) {
        ConvenientBanner2 banners = main.findViewById(R.id.slider);
        // The banners appear only after the home has loaded its list, so the pager is touched only
        // once they show.
        AppRun.waitFor("the banners", () -> banners.getVisibility() == View.VISIBLE);
        int page = -1;
        try {
            // The same banner list is fetched for the app's current city, so positions here match
            // the ones on screen.
            JSONArray shown = new JSONObject(post("/appadv/list", "cityId", WuerbaApplication.getInstance().getCityId()))
                    .getJSONArray("data");
            for (int i = 0, n = 0; i < shown.length(); i++) {
                if (shown.getJSONObject(i).getInt("showSides") != 2) { // the seeker's home leaves out the company's
                    // Positions count only banners the seeker home shows. For showSides 1, 2, 1
                    // with the title on the third entry, page is 1. If the title is repeated, the
                    // last match wins.
                    page = title.equals(shown.getJSONObject(i).getString("title")) ? n : page;
                    n++;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ViewPager pager = (ViewPager) banners.getChildAt(0);
        // The move is made without smooth scrolling, and the short idle lets the pager lay out its
        // pages.
        pager.setCurrentItem(page, false);
        AppRun.idle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side one pager width apart, so the page at position p has its left
            // edge at p times the width.
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) { // the page at that position
                pager.getChildAt(i).performClick();
                return;
            }
        }
        // Reached when no laid-out page sits at that offset, including when the title was never
        // found and page stayed -1.
        throw new AssertionError("banner " + title + " is not shown");
    }

    /** Taps the buy button and pays with Alipay in the sheet that opens. */
    private static void payWithAlipay(View buy) {
        buy.performClick();
        // The idle lets the pay sheet open before AppRun.dialog() looks for its pay button.
        AppRun.idle(100);
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
    }

    /** Types the name and searches, as the keyboard's search key does. */
    private static void search(String name, SearchBackGroundActivity search) {
        EditText box = search.findViewById(R.id.edit_search);
        box.setText(name);
        // The search runs on the keyboard's search action, not on text change, so setting the text
        // alone finds nothing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The 1000 ms wait lets the search answer arrive, so callers may assert an empty result
        // straight away.
        AppRun.idle(1000);
    }

    /** WeChat's answer to the app's pay request, delivered as the WeChat app delivers it. */
    private static WXPayEntryActivity weChatAnswers(PayResp resp) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        android.os.Bundle bundle = new android.os.Bundle();
        // The response is written into the bundle together with the token key the SDK reads, as
        // WeChat sends it.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        // The content names the app's WeChat app id. It is sent to WXPayEntryActivity in this
        // app's package.
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wx_app_id);
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // send only starts the entry activity, and the test builds it from the next started
        // intent.
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), WXPayEntryActivity.class);
    }

    /** The web page the screen's web view was given, as the server answers it (the page then loaded). */
    private static String shownPage(BackGwebActivity web) {
        WebView view = web.findViewById(R.id.webview);
        String url = shadowOf(view).getLastLoadedUrl();
        // Robolectric's web view loads no page itself, so the page-finished callback is called by
        // hand.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        // Only the URL's path and query are kept and joined to app.server, so the page is fetched
        // from the test's server whatever host the URL names.
        try (InputStream in = new URL(System.getProperty("app.server") + new URL(url).getFile()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends Activity> T start(Intent intent, Class<T> cls) {
        // The check fails early when a screen starts something other than the expected activity.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume. The idle that follows lets
        // its first requests run.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        AppRun.idle(300);
        return activity;
    }

    /** The screen the activity opened, created and resumed. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // peek waits without consuming, and the get that follows removes the intent, so each
        // started screen is built once.
        AppRun.waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity(), cls);
    }

    private static int count(RecyclerView list) {
        // The count comes from the adapter, not from laid-out children, so it holds for rows not
        // on screen.
        return list.getAdapter().getItemCount();
    }

    /** The list's row, laid out. */
    private static View row(RecyclerView list, int position) {
        // A row exists only once it is laid out, so this waits for its view holder before reading
        // it.
        AppRun.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void shot(Activity activity, String name) {
        // The screen gets 1200 ms of idle time before the shot so that pending loads have time to
        // finish.
        AppRun.idle(1200);
        AppRun.shot(activity, name);
    }

}
