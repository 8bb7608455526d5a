/*
 * Runs the recruiter's company-profile flows end to end under Robolectric against the in-process
 * server. Each test signs a phone number in through AppRun, starts the screen the returned intent
 * names, clicks real views, and checks both the on-screen text and the rows now held in the
 * server's Store. Screens are chained by taking the next started intent off the current activity's
 * shadow and building it through a controller kept in SCREENS, so comeBack can later pause and
 * resume that same instance. Editor results are handed back by hand with receiveResult, and every
 * server read goes through read, which holds the Store's lock.
 */
package changsha.com.cn;

import static changsha.com.cn.AppRun.activityOf;
import static changsha.com.cn.AppRun.text;
import static changsha.com.cn.AppRun.type;
import static changsha.com.cn.AppRun.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.company.CertificationActivity2;
import changsha.com.cn.company.CertificationShowActivity;
import changsha.com.cn.company.CompanyAddressActivity;
import changsha.com.cn.company.CompanyAddressEditActivity;
import changsha.com.cn.company.CompanyBasicDataActivty;
import changsha.com.cn.company.CompanyCertificationActivity;
import changsha.com.cn.company.CompanyCertificationUploadActivity;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.company.CompanyMeinActivity;
import changsha.com.cn.company.CompanyTagActivity;
import changsha.com.cn.company.ConmpanyNewDataActivity;
import changsha.com.cn.company.EditAddressActivity;
import changsha.com.cn.company.EditInputActivity;
import changsha.com.cn.company.NewBasicActivity;
import changsha.com.cn.company.PerfectingInformationActivity;
import changsha.com.cn.company.fragment.CompanyTabThreeFragment;
import changsha.com.cn.user.activity.AddTagActivity;
import changsha.com.cn.user.activity.CallingActivity;
import changsha.com.cn.user.entity.CompanyConfig;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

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

import app.storage.SettingsStore;
import server.Store;

/**
 * The company side's profile jobs, each run from a recruiter's sign-in as the app joins
 * the screens, against the replacement server: the first step, the company's and the recruiter's
 * information, work addresses, benefit tags, photos, certification, the prompt to complete the
 * information and the "me" tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CompanyProfileJobsTest {

    /**
     * JUnit runs this after every test, whether it passed or failed, so each test's AppRun session
     * is handed to AppRun.finish before the next one signs in.
     */
    @After
    public void finishRun() {
        AppRun.finish();
    }

    @Test
    public void createCompanyProfileWhenFirstSwitchingToRecruiter() {
        // The sign-in returns the intent of the first screen to show; start asserts that it names
        // CompanyBasicDataActivty before building it.
        Intent wizard = AppRun.signIn("13611000101", "2", false);
        CompanyBasicDataActivty form = start(wizard, CompanyBasicDataActivty.class);
        fillFirstStep(form);
        // Only the short name is cleared after a full fill, so the toast checked next comes from
        // the short-name rule alone.
        type(form, R.id.company_for_short, "");
        form.findViewById(R.id.nextBtn_one).performClick();
        assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast());

        type(form, R.id.company_for_short, "湘江科技");
        AppRun.shot(form, "company-profile-company-first-step");
        form.findViewById(R.id.nextBtn_one).performClick();
        // next waits until the form has started the main screen, which happens only after the form
        // was accepted.
        CompanyMainActivity main = next(form, CompanyMainActivity.class);
        // Each first-step field lands in a different server row: short name and position in the
        // company row, the person's name in the user row.
        assertEquals("湘江科技", company().get("companyShortName"));
        assertEquals("人事经理", company().get("companyUserPosition"));
        assertEquals("张经理", user().get("userName"));
        assertEquals("100", SettingsStore.getSetting(main, 23));
        AppRun.shot(main, "company-profile-company-main");
    }

    @Test
    public void editCompanyInformation() {
        View me = meTab(recruiter("13611000102"));
        NewBasicActivity basic = open(me, R.id.rl_data_basic, NewBasicActivity.class);

        // Permission is granted before the tap so the screen opens its picker; pick then asserts
        // that the picker's listener is set.
        allowPhotos();
        basic.findViewById(R.id.lay_logo).performClick();
        pick(photo("logo", Color.RED));
        // The logo upload is asynchronous, so the test polls the company row instead of asserting
        // at once.
        AppRun.waitFor("the logo stored", () -> company().get("comLogo") != null);

        CallingActivity calling = open(basic, R.id.lay_calling, CallingActivity.class);
        // Saving before any industry is chosen must be refused with a toast and leave the screen
        // open.
        calling.findViewById(R.id.tv_save).performClick();
        assertEquals("请先选择行业", ShadowToast.getTextOfLatestToast());
        RecyclerView groups = calling.findViewById(R.id.recycleview);
        AppRun.waitFor("the industries", () -> groups.getAdapter().getItemCount() > 0);
        // Row 0 is tapped once, then tapped again and its title view clicked; tapRow looks the row
        // up afresh each time rather than keeping an old holder.
        tapRow(groups, 0);
        tapRow(groups, 0).findViewById(R.id.text_left_title).performClick();
        AppRun.idle(100);
        AppRun.shot(calling, "company-profile-industry");
        calling.findViewById(R.id.tv_save).performClick();
        AppRun.waitFor("the industry stored", () -> company().get("calling") != null);

        basic.findViewById(R.id.lay_scale).performClick();
        AppRun.idle(600);
        AppRun.dialog().findViewById(R.id.save).performClick();
        AppRun.waitFor("the size stored", () -> "1".equals(company().get("companyScale")));

        EditAddressActivity address = open(basic, R.id.lay_com_address, EditAddressActivity.class);
        address.findViewById(R.id.save).performClick();
        assertEquals("公司地址不能为空", ShadowToast.getTextOfLatestToast());
        // save types the address, waits for the editor to finish and feeds its result back to the
        // basic screen.
        save(basic, address, R.id.resume_name2, "长沙市岳麓区麓谷大道1号");
        save(basic, open(basic, R.id.lay_com_desc, EditInputActivity.class), R.id.resume_name2, "做软件的公司，欢迎加入。");

        assertEquals("长沙市岳麓区麓谷大道1号", company().get("companyAddress"));
        assertEquals("做软件的公司，欢迎加入。", company().get("companyIntroduce"));
        // Pauses and resumes the basic screen as a return from another screen would; the size
        // label is only asserted after that.
        comeBack(basic);
        assertEquals("少于15人", text(basic, R.id.company_scale));
        AppRun.shot(basic, "company-profile-company-information");
    }

    @Test
    public void editRecruiterInformation() {
        View me = meTab(recruiter("13611000103"));
        // The name shown here comes from the first step typed in fillFirstStep.
        ConmpanyNewDataActivity mine = open(me, R.id.head_lay, ConmpanyNewDataActivity.class);
        assertEquals("张经理", text(mine, R.id.name));

        allowPhotos();
        mine.findViewById(R.id.headpic_lay).performClick();
        pick(photo("head", Color.BLUE));
        // The user row's photo counts as stored once it is no longer the empty string.
        AppRun.waitFor("the photo stored", () -> !"".equals(user().get("userPhoto")));

        EditInputActivity name = open(mine, R.id.name_lay, EditInputActivity.class);
        // A name made only of a space is rejected the same way as an empty one.
        type(name, R.id.resume_name, " ");
        name.findViewById(R.id.save).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // the network fails: the typed name stays for another try
        type(name, R.id.resume_name, "李经理");
        // The previous server property is kept so it can be put back once the failure has been
        // seen; later steps in this test rely on reaching the real server again.
        String server = System.getProperty("app.server");
        System.setProperty("app.server", "http://127.0.0.1:1");
        name.findViewById(R.id.save).performClick();
        AppRun.waitFor("the failure", () -> "当前网络繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("app.server", server);
        // After the failed save the editor is still open and its field still holds the typed name.
        assertEquals("李经理", text(name, R.id.resume_name));
        // save types the same name again and now completes against the restored server.
        save(mine, name, R.id.resume_name, "李经理");
        save(mine, open(mine, R.id.company_full_name_lay, EditInputActivity.class), R.id.resume_name2, "湘江科技有限公司");

        assertEquals("李经理", user().get("userName"));
        assertEquals("湘江科技有限公司", company().get("companyLongName"));
        assertEquals("李经理", text(mine, R.id.name));
        AppRun.shot(mine, "company-profile-recruiter-information");
    }

    @Test
    public void manageWorkAddresses() {
        View me = meTab(recruiter("13611000104"));
        CompanyAddressActivity list = open(me, R.id.btn_address, CompanyAddressActivity.class);
        CompanyAddressEditActivity add = open(list, R.id.tv_add, CompanyAddressEditActivity.class);
        // Saving a new address before choosing a region is refused.
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("公司地区不能为空", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.lay_city).performClick();
        AppRun.waitFor("the city picker", () -> AppRun.dialog() != null);
        // Gives the city picker time to lay out before saving its default choice.
        AppRun.idle(400);
        AppRun.dialog().findViewById(R.id.save).performClick();
        AppRun.waitFor("the city chosen", () -> !text(add, R.id.tv_city).isEmpty());
        type(add, R.id.et_desc, "麓谷大道1号");
        add.findViewById(R.id.tv_save).performClick();
        // The editor finishing is the sign that the server accepted the address.
        AppRun.waitFor("the address saved", add::isFinishing);

        // The list is resumed so it loads again; the wait below then expects exactly one row, and
        // the header reads "全部地址(1)".
        comeBack(list);
        RecyclerView rows = list.findViewById(R.id.recycleview);
        AppRun.waitFor("the address listed", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("全部地址(1)", text(list, R.id.tv_count));
        AppRun.shot(list, "company-profile-addresses");

        // The edit icon inside the first row opens the same editor screen, this time for the
        // existing address.
        CompanyAddressEditActivity edit = open(tapRow(rows, 0).findViewById(R.id.iv_edit), CompanyAddressEditActivity.class);
        type(edit, R.id.et_desc, "麓谷大道2号");
        edit.findViewById(R.id.tv_save).performClick();
        AppRun.waitFor("the address changed", edit::isFinishing);
        // The changed detail text replaces the old one in the server's first address row.
        assertEquals("麓谷大道2号", addresses().get(0).get("companyAddress"));

        CompanyAddressEditActivity delete = open(tapRow(rows, 0).findViewById(R.id.iv_edit), CompanyAddressEditActivity.class);
        delete.findViewById(R.id.tv_delete).performClick();
        // btn1 is the confirming button of the delete dialog; after it, the editor closes and the
        // server holds no address rows.
        AppRun.dialog().findViewById(R.id.btn1).performClick();
        AppRun.waitFor("the address deleted", delete::isFinishing);
        assertTrue(addresses().isEmpty());
    }

    @Test
    public void pickCompanyBenefitTags() {
        View me = meTab(recruiter("13611000105"));
        NewBasicActivity basic = open(me, R.id.rl_data_basic, NewBasicActivity.class);
        CompanyTagActivity tags = open(basic, R.id.lay_wel, CompanyTagActivity.class);
        View offered = tags.findViewById(R.id.wel);
        // The offered tags arrive from the server, so the test waits until the container has
        // children.
        AppRun.waitFor("the offered tags", () -> ((android.view.ViewGroup) offered).getChildCount() > 0);
        tags.findViewById(R.id.comm_top_bar_right_btn).performClick();
        // Saving with no tag chosen is refused with a toast.
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());

        ((android.view.ViewGroup) offered).getChildAt(0).findViewById(R.id.text_left_title).performClick();
        android.view.ViewGroup own = tags.findViewById(R.id.wel_custom);
        // The first child of the custom area opens the screen that adds a user-written tag.
        AddTagActivity add = open(own.getChildAt(0).findViewById(R.id.text_left_title), AddTagActivity.class);
        type(add, R.id.resume_name, "弹性上班");
        add.findViewById(R.id.comm_top_bar_right_btn).performClick();
        // The add screen's result is passed back to the tag screen by hand, as save does for
        // editors.
        shadowOf(tags).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppRun.shot(tags, "company-profile-tags");
        tags.findViewById(R.id.comm_top_bar_right_btn).performClick();
        AppRun.waitFor("the tags saved", tags::isFinishing);
        // The stored value joins the offered tag picked first and the custom tag, comma-separated,
        // in that order.
        assertEquals("五险一金,弹性上班", company().get("companyLables"));
    }

    @Test
    public void uploadAndDeleteCompanyPhotos() {
        View me = meTab(recruiter("13611000106"));
        NewBasicActivity basic = open(me, R.id.rl_data_basic, NewBasicActivity.class);
        CompanyMeinActivity photos = open(basic, R.id.lay_photo, CompanyMeinActivity.class);
        RecyclerView grid = photos.findViewById(R.id.rv_imgs);
        allowPhotos();
        // In an empty grid, row 0 holds the add button.
        tapRow(grid, 0).findViewById(R.id.lay_add).performClick();
        // Two pictures are returned in one picker result, unlike pick, which always returns a
        // single picture.
        PictureSelectionConfig.listener.onResult(List.of(media(photo("office", Color.GREEN)), media(photo("team", Color.YELLOW))));
        AppRun.waitFor("two photos stored", () -> styles().size() == 2);
        AppRun.waitFor("the two photos read back", () -> grid.getAdapter().getItemCount() == 3
                && "4".equals(CompanyConfig.getInstance().getmImageDetailList().get(1).getIsupload()));
        assertEquals("2", text(photos, R.id.tv_num));
        AppRun.shot(photos, "company-profile-photos");

        tapRow(grid, 0).findViewById(R.id.delete_photo).performClick();
        Dialog confirm = AppRun.dialog();
        // Cancelling the confirm dialog must leave both server rows in place, which the next
        // assert checks.
        confirm.findViewById(R.id.btn2).performClick(); // 取消: nothing is deleted
        assertEquals(2, styles().size());
        tapRow(grid, 0).findViewById(R.id.delete_photo).performClick();
        // Confirming with btn1 removes one server row, and the grid shrinks by one item to match.
        AppRun.dialog().findViewById(R.id.btn1).performClick();
        AppRun.waitFor("one photo left", () -> styles().size() == 1);
        AppRun.waitFor("one photo shown", () -> grid.getAdapter().getItemCount() == 2);
    }

    @Test
    public void certifyTheCompany() {
        CompanyMainActivity main = recruiter("13611000107");
        View me = meTab(main);
        CompanyCertificationActivity kinds = open(me, R.id.com_cf_lay, CompanyCertificationActivity.class);
        // btn4 opens the licence upload screen, whose hint asks for a business licence.
        CompanyCertificationUploadActivity licence = open(kinds, R.id.btn4, CompanyCertificationUploadActivity.class);
        assertEquals("请上传营业执照", text(licence, R.id.txt_toast));
        allowPhotos();
        licence.findViewById(R.id.btn_upload).performClick();
        pick(photo("licence", Color.GRAY));
        // After the picture is picked, the upload screen itself starts the submit screen.
        CertificationActivity2 submit = next(licence, CertificationActivity2.class);
        AppRun.shot(submit, "company-profile-certification-submit");
        submit.findViewById(R.id.btn_sumitted).performClick();
        // Submitting creates a nested authRealBoss map in the company row; its bossStatus is
        // checked right after.
        AppRun.waitFor("the proof stored", () -> company().get("authRealBoss") != null);
        assertEquals(1, authReal().get("bossStatus"));

        // The me tab is refreshed so it reads the new status; tapping the certification row then
        // gives a toast instead of opening a screen.
        refresh(me);
        me.findViewById(R.id.com_cf_lay).performClick();
        assertEquals("审核中", ShadowToast.getTextOfLatestToast());

        // the reviewer turns the proof down
        synchronized (AppRun.server().store()) {
            authReal().put("bossStatus", 3);
            authReal().put("checkReason", "营业执照照片不清晰");
        }
        // Without this refresh the me tab would keep the earlier status and tapping would show the
        // toast again.
        refresh(me);
        CertificationShowActivity state = open(me, R.id.com_cf_lay, CertificationShowActivity.class);
        assertEquals("认证失败", text(state, R.id.cer_state_txt));
        // The review reason comes from the server row and is shown in a dialog over the status
        // screen.
        assertEquals("营业执照照片不清晰", ((TextView) AppRun.dialog().findViewById(R.id.checkReason_txt)).getText().toString());
        AppRun.shot(state, "company-profile-certification-failed");
    }

    @Test
    public void promptToCompleteInformation() {
        recruiter("13611000108");
        // The first sign-in shows a prompt on its own; it is dismissed so the next start can be
        // checked.
        AppRun.waitFor("the first prompt", () -> AppRun.dialog() != null);
        AppRun.dialog().dismiss();
        // the next start leads to the main screen; the prompt shows the whole company's completeness
        CompanyMainActivity main = next(AppRun.start(), CompanyMainActivity.class);
        AppRun.waitFor("the prompt", () -> AppRun.dialog() != null);
        Dialog prompt = AppRun.dialog();
        // Right after the first step, the company's completeness reads 20% in the prompt.
        assertEquals("您的企业信息完整度为20%，完善信息更容易招到合适的人才", ((TextView) prompt.findViewById(R.id.txt_view)).getText().toString());
        AppRun.shot(main, "company-profile-prompt");
        prompt.findViewById(R.id.btn1).performClick(); // 完善信息
        PerfectingInformationActivity perfect = next(main, PerfectingInformationActivity.class);
        AppRun.shot(perfect, "company-profile-perfect-information");
        // From the completion screen, btn1 opens the recruiter's data and btn2 the company's basic
        // information.
        open(perfect, R.id.btn1, ConmpanyNewDataActivity.class);
        NewBasicActivity basic = open(perfect, R.id.btn2, NewBasicActivity.class);
        assertFalse("unset fields show nothing", AppRun.texts(basic.getWindow().getDecorView()).contains("null"));
        perfect.findViewById(R.id.finish).performClick();
        // The finish button closes the completion screen.
        assertTrue(perfect.isFinishing());
    }

    @Test
    public void companyMeTabShowsCountsVipAndShortcuts() {
        CompanyMainActivity main = recruiter("13611000109");
        // The id read from setting 2 becomes the userId of the rows inserted below.
        String userId = SettingsStore.getSetting(main, 2);
        Store store = AppRun.server().store();
        // Rows are inserted under the Store's lock so the server's readers never see them half
        // written.
        synchronized (store) {
            store.insert("positions", "posId", Store.row("userId", Integer.valueOf(userId), "postName", "Java开发", "posStatus", "2", "workType", "1"));
            store.insert("bossVips", "id", Store.row("userId", userId, "vipName", "黄金会员", "endDate", "2099-12-31"));
        }
        View me = meTab(main);
        // The VIP name is only shown after the tab has fetched the inserted row, so the test waits
        // for it.
        AppRun.waitFor("the VIP state", () -> "黄金会员".equals(((TextView) me.findViewById(R.id.vip_txt)).getText().toString()));
        // The single inserted position gives a count of 1 in the tab's label.
        assertEquals("1个职位在管理", ((TextView) me.findViewById(R.id.tv_pos_count)).getText().toString());
        assertEquals("湘江科技", ((TextView) me.findViewById(R.id.com_txt)).getText().toString());
        // With a VIP row present, the buy button reads as a renewal.
        assertEquals("立即续费", ((TextView) me.findViewById(R.id.tv_buy_head)).getText().toString());
        AppRun.shot(main, "company-profile-me-tab");
        open(me, R.id.rl_data_basic, NewBasicActivity.class);
    }

    // ---- shared steps ----------------------------------------------------------------------

    /** A recruiter who has just made the company in the first step, on the company main screen. */
    private static CompanyMainActivity recruiter(String mobile) {
        // Repeats the first-step flow with valid values and no checks, leaving the recruiter on
        // the main screen.
        CompanyBasicDataActivty form = start(AppRun.signIn(mobile, "2", false), CompanyBasicDataActivty.class);
        fillFirstStep(form);
        form.findViewById(R.id.nextBtn_one).performClick();
        return next(form, CompanyMainActivity.class);
    }

    private static void fillFirstStep(CompanyBasicDataActivty form) {
        // Every test's company is made with these values, which later asserts such as "张经理" and
        // "湘江科技" rely on.
        type(form, R.id.name, "张经理");
        type(form, R.id.company_position, "人事经理");
        type(form, R.id.company_for_short, "湘江科技");
        type(form, R.id.company_email, "hr@xiangjiang.example");
    }

    /** The "me" tab, chosen and filled from the server; returns its view. */
    private static View meTab(CompanyMainActivity main) {
        // Each new main screen shows the completion prompt first; it must be dismissed before the
        // tab can be tapped.
        AppRun.waitFor("the prompt to complete the information", () -> AppRun.dialog() != null);
        AppRun.dialog().dismiss();
        main.findViewById(R.id.main_tab_2).performClick();
        AppRun.idle(100);
        // The tab's view is found through its fragment, because the tab is a fragment inside the
        // main screen.
        View me = fragment(main, CompanyTabThreeFragment.class).getView();
        // A non-empty company name is the sign that the server's data has been filled in.
        AppRun.waitFor("the me tab's data", () -> !((TextView) me.findViewById(R.id.com_txt)).getText().toString().isEmpty());
        return me;
    }

    /** Pulls the me tab to refresh and waits for the server's answer. */
    private static void refresh(View me) {
        ((TextView) me.findViewById(R.id.com_txt)).setText("");
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) fragment(
                (CompanyMainActivity) activityOf(me), CompanyTabThreeFragment.class)).onRefresh();
        // The company name is cleared first, so this wait cannot pass on the text from before the
        // refresh.
        AppRun.waitFor("the me tab refreshed", () -> !((TextView) me.findViewById(R.id.com_txt)).getText().toString().isEmpty());
    }

    /**
     * Returns the first fragment of that class; if none is attached yet, the test fails with its
     * class name.
     */
    private static Fragment fragment(CompanyMainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /**
     * Maps each built activity to its controller so comeBack can drive that instance's lifecycle;
     * only activities built by start are in it.
     */
    private static final Map<Activity, ActivityController<?>> SCREENS = new HashMap<>();

    private static <T extends Activity> T start(Intent intent, Class<T> cls) {
        // Fails early when the app started a different screen than the test expects.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, and the idle after it lets its
        // first requests run.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        SCREENS.put(controller.get(), controller);
        AppRun.idle(300);
        return controller.get();
    }

    /** The screen comes to the front again (the one it opened has closed). */
    private static void comeBack(Activity activity) {
        // Works only for activities built by start; any other activity has no controller here.
        SCREENS.get(activity).pause().resume();
        AppRun.idle(100);
    }

    /** The screen the activity opened, created and resumed. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The peek waits without consuming; getNextStartedActivity then removes the intent, so the
        // same intent is never built twice.
        AppRun.waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity(), cls);
    }

    /** Taps the view and returns the screen it opened. */
    private static <T extends Activity> T open(View tapped, Class<T> cls) {
        tapped.performClick();
        // activityOf finds the activity that hosts the tapped view, whose shadow records the
        // started intent.
        return next(activityOf(tapped), cls);
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        // Convenience form that looks the view up in an activity.
        return open(from.findViewById(id), cls);
    }

    private static <T extends Activity> T open(View root, int id, Class<T> cls) {
        // Convenience form that looks the view up under a root view such as the me tab.
        return open(root.findViewById(id), cls);
    }

    /** Types into an editor screen, saves, and hands its answer back to the screen that asked. */
    private static void save(Activity asked, Activity editor, int field, String value) {
        // The editor finishing shows that it accepted the value; only then are its result code and
        // intent passed back.
        type(editor, field, value);
        editor.findViewById(R.id.save).performClick();
        AppRun.waitFor("saved", editor::isFinishing);
        shadowOf(asked).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Taps the list's row (as the user does) once it is laid out; returns the row. */
    private static View tapRow(RecyclerView list, int position) {
        // The row may not be laid out yet, so the first wait covers the initial layout.
        AppRun.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle(100);
        // After the click and idle the adapter may redraw, so the row is looked up again instead
        // of reusing the old holder.
        AppRun.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user lets the app read pictures. */
    private static void allowPhotos() {
        // Grants the read permission to the whole application, not to one screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A picture on the phone. */
    private static File photo(String name, int color) {
        // A 120 by 90 bitmap filled with one color, so each test picture can be told apart by its
        // color.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write failure is rethrown unchecked so the test stops at once.
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The picture as the picker hands it back, cropped and compressed as the screens ask. */
    private static LocalMedia media(File file) {
        // The original, cut and compressed paths all point to the same file, so the screen finds
        // it whichever path it reads.
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType("image/png");
        media.setCut(true);
        media.setCutPath(file.getAbsolutePath());
        media.setCompressed(true);
        media.setCompressPath(file.getAbsolutePath());
        return media;
    }

    /** The user chooses the picture in the picker the screen opened. */
    private static void pick(File file) {
        // The listener is only set after the screen has opened the picker; a null here means the
        // tap did not open it.
        assertNotNull("the picture picker", PictureSelectionConfig.listener);
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media(file)));
    }

    /**
     * Runs the query while holding the Store's lock, so a read never sees a server write halfway
     * through.
     */
    private static <T> T read(Supplier<T> query) {
        Store store = AppRun.server().store();
        synchronized (store) {
            return query.get();
        }
    }

    /** The signed-in boss's company row on the server. */
    private static Map<String, Object> company() {
        // Looks up the company row by the signed-in userId and fails the test if it is missing.
        Map<String, Object> row = read(() -> AppRun.server().store().find("companies", "userId", userId()));
        assertNotNull("company of " + userId(), row);
        return row;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> authReal() {
        // The certification state is stored as a nested map inside the company row, hence the
        // unchecked cast.
        return (Map<String, Object>) company().get("authRealBoss");
    }

    private static Map<String, Object> user() {
        // The signed-in user's row, read under the Store's lock.
        return read(() -> AppRun.server().store().user(userId()));
    }

    private static List<Map<String, Object>> addresses() {
        // All address rows of the signed-in user; empty after the delete.
        return read(() -> AppRun.server().store().findAll("bossAddresses", "userId", userId()));
    }

    private static List<Map<String, Object>> styles() {
        // All photo rows of the signed-in user; their count tracks the uploads and deletes.
        return read(() -> AppRun.server().store().findAll("userStyles", "userId", userId()));
    }
}
