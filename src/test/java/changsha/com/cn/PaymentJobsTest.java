/*
 * Runs end-to-end Robolectric scenarios for the app's paid features: VIP purchases for job seekers
 * and companies, phone-view packages, purchase histories and invoice requests. Each scenario signs
 * a user in and then moves through screens by tapping views. `open` and `next` take the intent a
 * screen started and hand it to `start`, which records every ActivityController in SCREENS so
 * later steps can drive a screen's lifecycle. Server state is checked through `read` and
 * `store()`, with `orders()` and `right()` reading the signed-in user's rows. `paidPurchase` makes
 * a paid order straight through the server's paths, without any screen.
 */
package changsha.com.cn;

import static changsha.com.cn.AppRun.activityOf;
import static changsha.com.cn.AppRun.install;
import static changsha.com.cn.AppRun.post;
import static changsha.com.cn.AppRun.read;
import static changsha.com.cn.AppRun.store;
import static changsha.com.cn.AppRun.text;
import static changsha.com.cn.AppRun.type;
import static changsha.com.cn.AppRun.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.company.BuyResumeDownActivity;
import changsha.com.cn.company.ComVipNewActivity;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.company.CompanyRightActivity;
import changsha.com.cn.company.CompanyVIPActivity;
import changsha.com.cn.company.InvoiceActivity;
import changsha.com.cn.company.MoneyDetailActivity;
import changsha.com.cn.company.UpdatePosActivity;
import changsha.com.cn.company.fragment.CompanyTabThreeFragment;
import changsha.com.cn.company.pay.PayActivity;
import changsha.com.cn.company.pay.StoreActivity;
import changsha.com.cn.invoice.AddInvoiceHeadActivity;
import changsha.com.cn.invoice.InvoiceCenterActivity;
import changsha.com.cn.invoice.InvoiceDetailActivity;
import changsha.com.cn.invoice.InvoiceHeadActivity;
import changsha.com.cn.invoice.InvoiceRecordActivity;
import changsha.com.cn.invoice.WriteInvoiceActivity;
import changsha.com.cn.user.activity.BuyRecordsActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;
import changsha.com.cn.user.activity.UserVipActivity;
import changsha.com.cn.user.fragment.UserTabThreeFragment;
import changsha.com.cn.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import app.storage.AndroidUtils;

import server.Store;

/**
 * VIP, purchases, payments and invoices, each job run from a sign-in as the app joins
 * the screens, against the replacement server. Payment is billing: Alipay (the stand-in PayTask)
 * and WeChat Pay answer unpaid; a purchase turns paid only through the test's own call
 * (PayTask.answerPaidNext(), or the test answering as WeChat), and only then do the rights bought
 * show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaymentJobsTest {

    @After
    public void finishRun() {
        // Runs after each test, so whatever AppRun.finish tears down does not carry over into the
        // next scenario.
        AppRun.finish();
    }

    /**
     * Makes three attempts on one screen, in order: WeChat with no WeChat installed, then Alipay
     * answering unpaid, then Alipay answering paid. Because `orders()` is oldest first, index 0 is
     * the unpaid order and index 1 the paid one.
     */
    @Test
    public void seekerBuysVipWithAlipay() {
        NewUserMainAcivity main = seeker("13715000101");
        UserTabThreeFragment me = fragment(main, UserTabThreeFragment.class);
        UserVipActivity vip = open(me.getView().findViewById(R.id.vip_btn), UserVipActivity.class);
        // The packages arrive from the server asynchronously, so the price text stays empty until
        // they are handed on.
        AppRun.waitFor("the packages", () -> !text(vip, R.id.tv_price).isEmpty());
        assertEquals("元/7天", text(vip, R.id.tv_price_unit));

        // WeChat Pay chosen without WeChat on the phone
        vip.findViewById(R.id.tv_go_buy).performClick();
        // `AppRun.dialog()` gives the payment sheet that the buy tap opened; `rl_weixin` switches
        // the method to WeChat before pay is tapped.
        AppRun.dialog().findViewById(R.id.rl_weixin).performClick();
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // The sheet is dismissed so the next buy tap opens a fresh one. No method is tapped in the
        // new sheet, so its pay goes through Alipay.
        AppRun.dialog().dismiss();

        // Alipay, left unpaid
        vip.findViewById(R.id.tv_go_buy).performClick();
        shot(vip, "payment-pay-sheet");
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        // Alipay's answer comes back off the main thread, so the test polls for the failure toast
        // instead of asserting it at once.
        AppRun.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, orders().get(0).get("status"));
        // An unpaid order must grant nothing: no personalVips row exists for the user.
        assertTrue(read(() -> store().findAll("personalVips", "userId", userId())).isEmpty());

        // Alipay, paid
        PayTask.answerPaidNext();
        vip.findViewById(R.id.tv_go_buy).performClick();
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        // `next` waits until the VIP screen starts the records screen, which the app does only
        // after a paid answer.
        BuyRecordsActivity records = next(vip, BuyRecordsActivity.class);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, orders().get(1).get("status"));
        Map<String, Object> row = read(() -> store().find("personalVips", "userId", userId()));
        assertEquals("个人VIP", row.get("vipName"));
        ListView list = records.findViewById(R.id.lv_records);
        AppRun.waitFor("the record", () -> list.getAdapter().getCount() == 2); // the record and the footer
        shot(records, "payment-paid-records");
    }

    /**
     * The records screen starts out empty. A paid purchase of item 2202 and an unpaid order for
     * item 2201 are then made directly on the server. After a refresh only the paid one is listed.
     */
    @Test
    public void seekerSeesPurchaseRecords() {
        NewUserMainAcivity main = seeker("13715000201");
        UserVipActivity vip = open(fragment(main, UserTabThreeFragment.class).getView().findViewById(R.id.vip_btn),
                UserVipActivity.class);
        BuyRecordsActivity records = open(vip.findViewById(R.id.comm_top_bar_right_btn), BuyRecordsActivity.class);
        AppRun.waitFor("no records", () -> records.findViewById(R.id.ll_records_null).getVisibility() == View.VISIBLE);

        // a VIP bought and paid, and one ordered but left unpaid
        paidPurchase("P", "2202");
        // The order is saved but no payment notice follows, so it stays at status 0. The screen is
        // then refreshed by calling its OnRefreshListener directly, which is the same path a
        // pull-to-refresh takes.
        post("/order/saveOrder.do", "packageItemId", "2201", "userId", userId(), "userType", "P");
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) records).onRefresh();
        ListView list = records.findViewById(R.id.lv_records);
        AppRun.waitFor("the record", () -> list.getAdapter().getCount() == 2); // the record and the footer
        // The row's view is built straight from the adapter, so the check does not depend on the
        // ListView having laid it out.
        assertEquals("服务项目  简历置顶/30天", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_name)).getText().toString());
        // The screen shows this summary as HTML. Running the same markup through `Html.fromHtml`
        // and `toString()` drops the font tag, so the plain text can be compared.
        assertEquals(android.text.Html.fromHtml("您一共购买<font color='#f94a4a'>1</font>个服务项目").toString(), text(records, R.id.toast_txt));
        shot(records, "payment-records");
    }

    /**
     * The rights page starts with no VIP. The buy screen is tried before its packages arrive, then
     * paid for, first unpaid and then paid. Returning to the rights page must then show the larger
     * allowances.
     */
    @Test
    public void companyBuysVipAndReadsItsRights() {
        View me = companyMeTab(recruiter("13715000301"));
        CompanyRightActivity rights = open(me.findViewById(R.id.btn_right), CompanyRightActivity.class);
        AppRun.waitFor("the rights", () -> "0个".equals(text(rights, R.id.tv_pos_num)));
        assertEquals("未开通VIP", text(rights, R.id.vip_desc));
        shot(rights, "payment-rights-free");

        // buy tapped as soon as the screen is made, before the packages' answer has been handed on
        rights.findViewById(R.id.btn_buy).performClick();
        // The activity is only created, not started or resumed, so the packages' answer has not
        // been handed on when buy is tapped. That is why the "未获取到服务" toast appears.
        ActivityController<ComVipNewActivity> made = Robolectric.buildActivity(ComVipNewActivity.class,
                shadowOf(rights).getNextStartedActivity()).create();
        ComVipNewActivity buy = made.get();
        buy.findViewById(R.id.btn_buy).performClick();
        assertEquals("未获取到服务", ShadowToast.getTextOfLatestToast());
        // This screen was built here rather than through `start`, so its controller is recorded by
        // hand. The remaining lifecycle steps are then run so it goes on like a normal screen.
        SCREENS.put(buy, made.start().postCreate(null).resume().visible());
        AppRun.waitFor("the packages", () -> "1999".equals(text(buy, R.id.tv_price)));
        shot(buy, "payment-upgrade");

        // Alipay, left unpaid
        buy.findViewById(R.id.btn_buy).performClick();
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        AppRun.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, orders().get(0).get("status"));
        // After the unpaid attempt there is still no bossVips row for the user.
        assertNull(read(() -> store().find("bossVips", "userId", userId())));

        // Alipay, paid: the purchase history opens, the page shows the expiry, the rights grow
        PayTask.answerPaidNext();
        buy.findViewById(R.id.btn_buy).performClick();
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        MoneyDetailActivity history = next(buy, MoneyDetailActivity.class);
        assertEquals(1, orders().get(1).get("status"));
        // The expected expiry is read from the server's row, so the test does not compute a date
        // itself.
        String end = String.valueOf(read(() -> store().find("bossVips", "userId", userId())).get("endDate"));
        // The same buy screen updates itself after the paid answer: its button switches to the
        // renewal text.
        AppRun.waitFor("the renewal", () -> "立即续费".equals(text(buy, R.id.btn_buy)));
        assertEquals(end + "到期，购买后有效期将延长", text(buy, R.id.vip_desc));
        shot(history, "payment-vip-history");
        // The rights page is paused and resumed as if the purchase history had closed. Its counts
        // are then polled until they show the bought values.
        comeBack(rights);
        AppRun.waitFor("the rights bought", () -> "50个".equals(text(rights, R.id.tv_pos_num)));
        assertEquals("3000份", text(rights, R.id.tv_resume_num));
        assertEquals("生效中", text(rights, R.id.tv_vip_tag));
        shot(rights, "payment-rights-vip");
    }

    /**
     * A purchase of a phone-view package. Alipay is first missing, then installed. The first pay
     * is left unpaid and the second is paid, and the `maxViewResumeMobile` right goes from 0 to
     * 200.
     */
    @Test
    public void companyBuysPhoneViewPackagesAndSeesWhatIsLeft() {
        View me = companyMeTab(recruiter("13715000401"));
        BuyResumeDownActivity buy = open(me.findViewById(R.id.buy_vip_lay), BuyResumeDownActivity.class);
        android.view.ViewGroup packages = buy.findViewById(R.id.listview);
        AppRun.waitFor("the packages", () -> packages.getChildCount() == 2);
        // The second package row is selected. The 200 phone views checked later come from this
        // choice.
        packages.getChildAt(1).findViewById(R.id.lay).performClick();
        shot(buy, "payment-packages");

        // Alipay chosen without Alipay on the phone
        pay(buy, R.id.btn_buy);
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
        AppRun.dialog().dismiss();
        // Registers Alipay's package on the device, so the app's "is Alipay installed" check
        // passes on the next try.
        install("com.eg.android.AlipayGphone");

        // left unpaid
        pay(buy, R.id.btn_buy);
        AppRun.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, orders().get(0).get("status"));
        // The unpaid attempt leaves the phone-view right at zero.
        assertEquals(0, right("maxViewResumeMobile"));

        // paid: 200 phone views more
        PayTask.answerPaidNext();
        pay(buy, R.id.btn_buy);
        // The purchase history opening is what shows the paid answer reached the screen.
        next(buy, MoneyDetailActivity.class);
        assertEquals(1, orders().get(1).get("status"));
        assertEquals(200, right("maxViewResumeMobile"));

        // what is left shows in the store's first page (nothing in the app opens the store)
        StoreActivity store = start(new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class), StoreActivity.class);
        // Tapping `layout_one` shows the store's first page, where the remaining count is
        // displayed.
        store.findViewById(R.id.layout_one).performClick();
        AppRun.waitFor("what is left", () -> "简历剩余数量：200".equals(text(store, R.id.tv_resume)));
        shot(store, "payment-store-left");
    }

    /**
     * Two paid company purchases (items 1201 and 271) and one unpaid order (item 1301). After the
     * history screen refreshes, only the two paid ones are listed.
     */
    @Test
    public void companySeesPurchaseHistory() {
        View me = companyMeTab(recruiter("13715000501"));
        CompanyRightActivity rights = open(me.findViewById(R.id.btn_right), CompanyRightActivity.class);
        MoneyDetailActivity history = open(rights.findViewById(R.id.tv_record), MoneyDetailActivity.class);
        AppRun.waitFor("no purchases", () -> history.findViewById(R.id.ll_moneydetail_null).getVisibility() == View.VISIBLE);

        paidPurchase("B", "1201");
        paidPurchase("B", "271");
        post("/order/saveOrder.do", "packageItemId", "1301", "userId", userId(), "userType", "B");
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) history).onRefresh();
        ListView list = history.findViewById(R.id.lv_list);
        AppRun.waitFor("the purchases", () -> list.getAdapter().getCount() == 3); // two and the footer
        // The row view is built from the adapter directly, so this does not wait on the ListView's
        // layout.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("购买企业VIP年卡", ((TextView) newest.findViewById(R.id.item_name)).getText().toString());
        assertEquals("1999", ((TextView) newest.findViewById(R.id.item_price)).getText().toString());
        shot(history, "payment-purchase-history");
    }

    /**
     * The company's VIP has lapsed, so trying to publish a position asks it to renew. The renewal
     * goes through the invoice form and the pay screen. Once the payment is answered paid, the app
     * opens the position editor again.
     */
    @Test
    public void attachInvoiceDetailsToAPurchase() {
        // a company whose VIP has lapsed: publishing asks it to renew (the check's 160)
        CompanyMainActivity main = recruiter("13715000601");
        // The test writes to the store directly, so it takes the same lock on `store()` that
        // `recruiter` takes. The server's handlers can then read the row consistently.
        synchronized (store()) {
            // The VIP row has an end date in the past, so the publish check answers that the
            // membership has lapsed.
            store().insert("bossVips", "id", Store.row("userId", userId(), "vipName", "VIP服务", "endDate", "2024-01-31"));
        }
        UpdatePosActivity form = open(main.findViewById(R.id.add_btn), UpdatePosActivity.class);
        // The lapse dialog appears only once the check's answer comes back, so the test polls for
        // it.
        AppRun.waitFor("the check's answer", () -> AppRun.dialog() != null);
        assertEquals("您的VIP会员已过期，续费后可继续发布职位",
                ((TextView) AppRun.dialog().findViewById(R.id.txt_view)).getText().toString());
        shot(form, "payment-vip-lapsed");
        AppRun.dialog().findViewById(R.id.btn2).performClick(); // 马上去
        CompanyVIPActivity vip = next(form, CompanyVIPActivity.class);
        ListView packages = vip.findViewById(R.id.list_view);
        AppRun.waitFor("the packages", () -> packages.getAdapter().getCount() == 2);
        InvoiceActivity invoice = open(vip.findViewById(R.id.invioce_txt), InvoiceActivity.class);
        invoice.findViewById(R.id.invoice_type1).performClick();
        // The name is left blank on purpose, to get the form's required-field toast before it is
        // filled in.
        type(invoice, R.id.user_name, "");
        invoice.findViewById(R.id.btn_save).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(invoice, R.id.user_name, "张经理");
        type(invoice, R.id.user_tel, "13715000601");
        type(invoice, R.id.user_address, "长沙市岳麓区麓谷大道1号");
        type(invoice, R.id.com_name, "湘江科技有限公司");
        type(invoice, R.id.com_code, "91430100MA4L000001");
        shot(invoice, "payment-invoice");
        invoice.findViewById(R.id.btn_save).performClick();
        // Hands the form's result to the VIP screen, which then shows the chosen invoice type.
        handBack(vip, invoice);
        assertEquals("普通发票", text(vip, R.id.invioce_txt));

        PayActivity pay = open(vip.findViewById(R.id.tv_go_pay), PayActivity.class);
        // This is the amount the pay screen shows for the package chosen on the VIP screen.
        assertEquals("200", text(pay, R.id.tv_money));
        pay.findViewById(R.id.bt_pay).performClick();
        AppRun.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = orders().get(0);
        // The invoice fields entered in the form travel with the order. The `invoice_type1` option
        // tapped earlier is stored as invoiceType 0.
        assertEquals(0, order.get("invoiceType"));
        assertEquals("湘江科技有限公司", order.get("title"));
        assertEquals("张经理", order.get("recipName"));
        assertEquals(0, order.get("status"));

        // paid: the flag CompanyVIPActivity set ("3") leads back to the position editor
        PayTask.answerPaidNext();
        pay.findViewById(R.id.bt_pay).performClick();
        // `peekNextStartedActivity` waits without taking the intent off the queue, so the next
        // line can still take it with `getNextStartedActivity`.
        AppRun.waitFor("the position editor", () -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(UpdatePosActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, orders().get(1).get("status"));
        assertEquals("VIP服务", read(() -> store().find("bossVips", "userId", userId())).get("vipName"));
        // The paid renewal restores both the VIP row and the position allowance the publish check
        // looks at.
        assertEquals(10, right("vipPositionNum"));
    }

    /**
     * Two paid purchases show up as invoiceable orders. The test selects one and writes its
     * invoice, keeping a title as the default and choosing it. Once the invoice is asked for, the
     * order drops off the list, and the request appears in the invoice history and its detail
     * screen.
     */
    @Test
    public void askForInvoicesAndManageTitles() {
        CompanyMainActivity main = recruiter("13715000701");
        paidPurchase("B", "1001");
        paidPurchase("B", "1101");
        View me = companyMeTab(main);
        InvoiceCenterActivity center = open(me.findViewById(R.id.btn_invoice), InvoiceCenterActivity.class);
        RecyclerView orders = center.findViewById(R.id.recycleview);
        AppRun.waitFor("the orders to invoice", () -> orders.getAdapter().getItemCount() == 2);
        center.findViewById(R.id.tv_next).performClick();
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
        // `tapRow` waits for the row to be bound before tapping it, and afterwards the selection
        // count shows one purchase.
        tapRow(orders, 0);
        assertEquals("1笔购买记录", text(center, R.id.tv_select_count));
        shot(center, "payment-invoice-center");
        WriteInvoiceActivity write = open(center.findViewById(R.id.tv_next), WriteInvoiceActivity.class);
        // The price is shown with one decimal place, matching the stored amount of "100.0" checked
        // further down.
        assertEquals("￥100.0", text(write, R.id.tv_price));
        write.findViewById(R.id.tv_save).performClick();
        // The missing-title error comes from the server's answer, not from a local check, so the
        // test polls for the toast.
        AppRun.waitFor("the server's answer", () -> "请填写发票抬头".equals(ShadowToast.getTextOfLatestToast()));

        // a title kept for later, then chosen
        InvoiceHeadActivity titles = open(write.findViewById(R.id.tv_head_select), InvoiceHeadActivity.class);
        AddInvoiceHeadActivity add = open(titles.findViewById(R.id.tv_dd), AddInvoiceHeadActivity.class);
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("公司名称不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_company, "湘江科技有限公司");
        type(add, R.id.et_com_code, "91430100MA4L000001");
        type(add, R.id.com_bank, "长沙银行");
        // Marks the new title as the default before it is saved.
        add.findViewById(R.id.iv_default).performClick();
        add.findViewById(R.id.tv_save).performClick();
        // The title list gets the add screen's result and reloads, which is why one kept title
        // then appears.
        handBack(titles, add);
        RecyclerView kept = titles.findViewById(R.id.recycleview);
        AppRun.waitFor("the title kept", () -> kept.getAdapter().getItemCount() == 1);
        shot(titles, "payment-titles");
        // Tapping a kept title chooses it and closes the list with a result, which the next step
        // hands to the write screen.
        tapRow(kept, 0);
        handBack(write, titles);
        assertEquals("湘江科技有限公司", text(write, R.id.et_company));
        type(write, R.id.tv_name, "张经理");
        type(write, R.id.tv_address, "长沙市岳麓区麓谷大道1号");
        shot(write, "payment-write");
        write.findViewById(R.id.tv_save).performClick();
        // The write screen finishes itself after a successful request, so `isFinishing` shows the
        // server accepted it.
        AppRun.waitFor("the invoice asked for", write::isFinishing);
        handBack(center, write);
        // The invoiced order leaves the center's list once the center gets the write screen's
        // result.
        AppRun.waitFor("one order left to invoice", () -> orders.getAdapter().getItemCount() == 1);
        Map<String, Object> asked = read(() -> store().find("invoices", "userId", userId()));
        assertEquals("长沙银行", asked.get("bank"));
        assertEquals("100.0", asked.get("amount"));
        assertEquals("张经理", asked.get("recipName"));

        InvoiceRecordActivity history = open(center.findViewById(R.id.tv_record), InvoiceRecordActivity.class);
        RecyclerView rows = history.findViewById(R.id.recycleview);
        AppRun.waitFor("the invoice", () -> rows.getAdapter().getItemCount() == 1);
        shot(history, "payment-invoice-history");
        // The holder exists because of the earlier wait on the item count; tapping its item view
        // opens the detail screen.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        InvoiceDetailActivity detail = next(history, InvoiceDetailActivity.class);
        AppRun.waitFor("the detail", () -> "待开票".equals(text(detail, R.id.tv_statue)));
        assertEquals("湘江科技有限公司", text(detail, R.id.et_company));
        shot(detail, "payment-detail");
    }

    /**
     * A default title is saved directly through the server. Editing it through
     * AddInvoiceHeadActivity must keep the default flag in the stored row.
     */
    @Test
    public void editTheDefaultInvoiceTitleKeepsItTheDefault() {
        CompanyMainActivity main = recruiter("13715000702");
        paidPurchase("B", "1001");
        post("/invoiceStorageList/save", "userId", userId(), "title", "湘江科技有限公司", "idenNum", "91430100MA4L000001",
                "defaultValue", "1"); // a title kept as the default, as AddInvoiceHeadActivity keeps one
        InvoiceCenterActivity center = open(companyMeTab(main).findViewById(R.id.btn_invoice), InvoiceCenterActivity.class);
        tapRow(center.findViewById(R.id.recycleview), 0);
        WriteInvoiceActivity write = open(center.findViewById(R.id.tv_next), WriteInvoiceActivity.class);
        InvoiceHeadActivity titles = open(write.findViewById(R.id.tv_head_select), InvoiceHeadActivity.class);
        RecyclerView kept = titles.findViewById(R.id.recycleview);
        // RecyclerView creates holders only after layout, so the test waits for position 0 before
        // reaching its edit button.
        AppRun.waitFor("the title", () -> kept.findViewHolderForAdapterPosition(0) != null);
        AddInvoiceHeadActivity edit = open(kept.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_edit),
                AddInvoiceHeadActivity.class);
        // The edit screen must show the default flag that came with the stored title.
        assertTrue(edit.findViewById(R.id.iv_default).isSelected());
        type(edit, R.id.com_bank, "长沙银行");
        edit.findViewById(R.id.tv_save).performClick();
        AppRun.waitFor("the title saved", edit::isFinishing);
        Map<String, Object> title = read(() -> store().find("invoiceTitles", "userId", userId()));
        assertEquals("长沙银行", title.get("bank"));
        // The stored `defaultValue` stays 1 after the edit, even though the default toggle was
        // never tapped.
        assertEquals(1, title.get("defaultValue"));
    }

    /**
     * Since the SDK will not deliver the request to WeChat, the test delivers WeChat's answer
     * itself through `weChatAnswers`. First comes a cancelled answer, then a paid one.
     */
    @Test
    public void payWithWeChatAndComeBackToTheRightScreen() {
        install("com.tencent.mm"); // not WeChat's signature: the SDK won't hand it the request
        NewUserMainAcivity main = seeker("13715000801");
        UserVipActivity vip = open(fragment(main, UserTabThreeFragment.class).getView().findViewById(R.id.vip_btn),
                UserVipActivity.class);
        AppRun.waitFor("the packages", () -> !text(vip, R.id.tv_price).isEmpty());

        // WeChat: the user leaves the payment
        vip.findViewById(R.id.tv_go_buy).performClick();
        AppRun.dialog().findViewById(R.id.rl_weixin).performClick();
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        // The order is saved on the server before the app hands off to WeChat, so the test waits
        // for it.
        AppRun.waitFor("the order", () -> orders().size() == 1);
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXPayEntryActivity back = weChatAnswers(cancelled);
        // On a cancel, the entry screen closes without opening anything else, and the order stays
        // unpaid.
        assertTrue(back.isFinishing());
        assertNull(shadowOf(back).getNextStartedActivity());
        assertEquals(0, orders().get(0).get("status"));

        // WeChat: paid (WeChat Pay's server tells the app's server, WeChat tells the app)
        vip.findViewById(R.id.tv_go_buy).performClick();
        AppRun.dialog().findViewById(R.id.rl_weixin).performClick();
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
        AppRun.waitFor("the order", () -> orders().size() == 2);
        // The server's payment notice carries the stored order number as `out_trade_no`, and that
        // is what marks the order paid on the server.
        post("/wxOrder/notify.do", "out_trade_no", String.valueOf(orders().get(1).get("orderNo")),
                "result_code", "SUCCESS", "transaction_id", "4200000001");
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        WXPayEntryActivity done = weChatAnswers(paid);
        assertEquals("支付成功了", ShadowToast.getTextOfLatestToast());
        // After the OK answer, the WeChat entry screen is the one that opens the records screen.
        BuyRecordsActivity records = next(done, BuyRecordsActivity.class);
        assertEquals(1, orders().get(1).get("status"));
        ListView list = records.findViewById(R.id.lv_records);
        AppRun.waitFor("the record", () -> list.getAdapter().getCount() == 2);
        shot(records, "payment-wechat-paid");
    }

    /**
     * The buy screen is destroyed before its order's answer is handed on. The check is that the
     * order stays unpaid and the run gets through the idle period.
     */
    @Test
    public void leaveTheVipPageBeforeTheOrderIsAnswered() {
        View me = companyMeTab(recruiter("13715000901"));
        CompanyRightActivity rights = open(me.findViewById(R.id.btn_right), CompanyRightActivity.class);
        ComVipNewActivity buy = open(rights.findViewById(R.id.btn_buy), ComVipNewActivity.class);
        AppRun.waitFor("the packages", () -> "1999".equals(text(buy, R.id.tv_price)));
        pay(buy, R.id.btn_buy);
        // This needs the screen's controller in SCREENS, which `open` → `next` → `start` put
        // there.
        SCREENS.get(buy).pause().stop().destroy(); // back, before the order's answer is handed on
        AppRun.idle(500);
        assertEquals(0, orders().get(0).get("status"));
    }

    // ---- shared steps ----------------------------------------------------------------------

    /** Taps buy, then pay in the sheet that opens (Alipay chosen). */
    private static void pay(Activity screen, int buy) {
        // Whatever method the sheet already has selected is used, since no method row is tapped
        // here.
        screen.findViewById(buy).performClick();
        // Gives the sheet time to show before `AppRun.dialog()` is read.
        AppRun.idle(100);
        AppRun.dialog().findViewById(R.id.bt_pay).performClick();
    }

    /** WeChat's answer to the app's pay request, delivered as the WeChat app delivers it. */
    private static WXPayEntryActivity weChatAnswers(PayResp resp) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        android.os.Bundle bundle = new android.os.Bundle();
        // Writes the PayResp's fields, including `errCode`, into the bundle the entry activity
        // reads.
        resp.toBundle(bundle);
        // This token key is placed in the bundle alongside the response fields.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        // The `appid` is taken from the app's own resources, so the answer names the same app id
        // the app uses for WeChat.
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wx_app_id);
        args.bundle = bundle;
        // `send` starts an activity on the application context. Robolectric records that start
        // rather than launching it, so the next line picks up the recorded intent.
        MMessageActV2.send(app, args);
        // `start` checks that the recorded intent targets WXPayEntryActivity, then creates and
        // resumes it so it handles the answer.
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), WXPayEntryActivity.class);
    }

    /**
     * A purchase made through the server's paths as the app and Alipay make one: the order
     * (/order/saveOrder.do), then Alipay's notice that it was paid.
     */
    private static void paidPurchase(String userType, String packageItemId) {
        // The order answer's JSON `data` field holds the payment string, and `parseOutTradeNo`
        // pulls the order number out of it.
        String answer = post("/order/saveOrder.do", "packageItemId", packageItemId, "userId", userId(), "userType", userType);
        String orderNo;
        try {
            orderNo = AndroidUtils.parseOutTradeNo(new org.json.JSONObject(answer).getString("data"));
        } catch (org.json.JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers need no throws clause
            // and a malformed answer fails the test.
            throw new IllegalStateException(e);
        }
        // The trade number is built from the order number, which gives each notice its own value.
        // `TRADE_SUCCESS` is the status that marks the order paid.
        post("/order/aliNotify.do", "out_trade_no", orderNo, "trade_no", "2088" + orderNo, "trade_status", "TRADE_SUCCESS");
    }

    /** The screen that asked gets the answer of the one it opened for a result. */
    private static void handBack(Activity asked, Activity opened) {
        // The result code and intent are only settled once the opened screen finishes, so the test
        // waits for that first.
        AppRun.waitFor("the answer", opened::isFinishing);
        // Passing the opened screen's intent lets Robolectric match the result to the request that
        // started it.
        shadowOf(asked).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        // Lets `onActivityResult`, and any reload it starts, finish before the caller checks the
        // screen.
        AppRun.idle(300);
    }

    /** Taps the list's row once it is laid out. */
    private static void tapRow(RecyclerView list, int position) {
        // `findViewHolderForAdapterPosition` returns null until the row is laid out, so the test
        // polls before tapping.
        AppRun.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle(100);
    }

    /** A signed-in seeker with a resume, on the "me" tab. */
    private static NewUserMainAcivity seeker(String mobile) {
        // `start` checks that the sign-in intent targets the seeker main screen.
        NewUserMainAcivity main = start(AppRun.signIn(mobile, "1", true), NewUserMainAcivity.class);
        // Switches to the third tab, where the VIP button and `UserTabThreeFragment` live.
        main.findViewById(R.id.main_tab_3).performClick();
        AppRun.idle(300);
        return main;
    }

    /** A signed-in recruiter whose company the server has, on the company main screen. */
    private static CompanyMainActivity recruiter(String mobile) {
        Intent intent = AppRun.signIn(mobile, "2", true);
        // The company's short name is set before the main screen starts, so the app finds the
        // company complete. `companyMeTab` relies on this.
        synchronized (store()) {
            store().find("companies", "userId", userId()).put("companyShortName", "湘江科技");
        }
        return start(intent, CompanyMainActivity.class);
    }

    /** The company's "me" tab; returns its view. */
    private static View companyMeTab(CompanyMainActivity main) {
        AppRun.idle(500); // the company is complete: no prompt to complete it
        main.findViewById(R.id.main_tab_2).performClick();
        AppRun.idle(100);
        View me = fragment(main, CompanyTabThreeFragment.class).getView();
        // `com_txt` is filled only when the tab's data arrives, so an empty text means the tab is
        // not ready yet.
        AppRun.waitFor("the me tab's data", () -> !((TextView) me.findViewById(R.id.com_txt)).getText().toString().isEmpty());
        return me;
    }

    /** The screen comes to the front again (the one it opened has closed). */
    private static void comeBack(Activity activity) {
        // The activity must have been started through `start` or put in SCREENS by hand; otherwise
        // `get` returns null and this throws.
        SCREENS.get(activity).pause().resume();
        AppRun.idle(100);
    }

    /**
     * Returns the first fragment of the given type that the activity's support FragmentManager
     * holds. If there is none, it fails the test with the class name.
     */
    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /**
     * Maps each screen the tests started to its controller, so later steps can pause, resume or
     * destroy it. Entries are added but never removed in this class.
     */
    private static final Map<Activity, ActivityController<?>> SCREENS = new HashMap<>();

    private static <T extends Activity> T start(Intent intent, Class<T> cls) {
        // Fails at once if the intent opens a different screen than the one expected. An intent
        // without a component would throw here instead.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // `setup()` runs create, start, postCreate, resume and visible, so the screen is fully in
        // front.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        SCREENS.put(controller.get(), controller);
        // Lets the screen's first loads run before the caller looks at it.
        AppRun.idle(300);
        return controller.get();
    }

    /** The screen the activity opened, created and resumed. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Peeking waits without taking the intent; `getNextStartedActivity` then takes it, so each
        // started screen is picked up once, in the order it was started.
        AppRun.waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity(), cls);
    }

    /** Taps the view and returns the screen it opened. */
    private static <T extends Activity> T open(View tapped, Class<T> cls) {
        tapped.performClick();
        // `activityOf` finds the activity that owns the tapped view, which is the screen expected
        // to start the next one.
        return next(activityOf(tapped), cls);
    }

    /** What the screen shows once it has been laid out again. */
    private static void shot(Activity activity, String name) {
        // Lets pending layout and drawing settle, so the capture shows the screen's current state.
        AppRun.idle(100);
        AppRun.shot(activity, name);
    }

    /** The signed-in user's orders, oldest first. */
    private static List<Map<String, Object>> orders() {
        // The tests pick orders by index from this list, so their checks depend on this order.
        return read(() -> store().findAll("orders", "userId", userId()));
    }

    /** One of the signed-in user's member rights (what is left of it). */
    private static int right(String name) {
        // The value is read as a Number before `intValue()`, since the stored count's exact boxed
        // type is not fixed here. If the user has no memberRights row, this throws.
        return ((Number) read(() -> store().find("memberRights", "userId", userId())).get(name)).intValue();
    }
}
