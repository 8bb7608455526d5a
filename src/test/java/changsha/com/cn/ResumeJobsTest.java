/*
 * Drives the job seeker's resume screens end to end under Robolectric and checks both what the
 * screens show and the rows the in-process server's Store keeps. Each test signs a user in through
 * AppRun and opens each screen by taking the intent the previous screen started. It fills fields
 * by tapping rows, dragging the WheelPicker sheets and handing child results back. The helpers at
 * the bottom share one rule: open and next build each activity and record its controller in
 * SCREENS, so back can later pause and resume it. seeker builds a signed-in user with a complete
 * resume by posting to the server's resume paths before the main screen is built.
 */
package changsha.com.cn;

import static changsha.com.cn.AppRun.click;
import static changsha.com.cn.AppRun.post;
import static changsha.com.cn.AppRun.rows;
import static changsha.com.cn.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.SettingsStore;

import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.company.UserDetailActivity;
import changsha.com.cn.user.activity.AddTagActivity;
import changsha.com.cn.user.activity.BasicDataNextActivity;
import changsha.com.cn.user.activity.BrightTagActivity;
import changsha.com.cn.user.activity.CallingActivity;
import changsha.com.cn.user.activity.EditBasicDataActivity;
import changsha.com.cn.user.activity.EditInputActivity;
import changsha.com.cn.user.activity.EditOrCreateEduExpActivity;
import changsha.com.cn.user.activity.EditOrCreateProExpActivity;
import changsha.com.cn.user.activity.EditOrCreateWorkExpActivity;
import changsha.com.cn.user.activity.GotoScanActivity;
import changsha.com.cn.user.activity.MyWantJobActivity;
import changsha.com.cn.user.activity.NewBasicDataActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;
import changsha.com.cn.user.activity.PartPoscateActivity;
import changsha.com.cn.user.activity.PersonalMeinActivity;
import changsha.com.cn.user.activity.PhotoPreview;
import changsha.com.cn.user.activity.PosTypeShowActivity;
import changsha.com.cn.user.activity.SeeMyResumeActivity;
import changsha.com.cn.user.entity.UserConfig;
import changsha.com.cn.user.fragment.UserTabThreeFragment;

import changsha.com.cn.wxapi.WXEntryActivity;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import welvivo.com.cn.view.WheelPicker;

/**
 * The seeker's resume, from the first-time form to its editors, the photos, the attachment
 * and the "me" tab, each run from a seeker's sign-in as the app joins the screens, on data made
 * here, with what the replacement server keeps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ResumeJobsTest {

    /** The screens opened here, to bring them back to the front. */
    private static final Map<Activity, ActivityController<?>> SCREENS = new HashMap<>();

    @Before
    public void start() {
        // Runs before each test and ahead of any sign-in; the same AppRun.server() call is used
        // later to reach the store the assertions read.
        AppRun.server();
    }

    @After
    public void end() {
        // AppRun is finished first, then SCREENS is emptied; the map is static, so without the
        // clear it would keep this test's activities reachable into the next test.
        AppRun.finish();
        SCREENS.clear();
    }

    @Test
    public void createResumeAtFirstLogin() {
        // signIn's intent must name NewBasicDataActivity, because open asserts the intent's
        // component before it builds the screen.
        NewBasicDataActivity form = open(AppRun.signIn("13600001001", "1", false), NewBasicDataActivity.class);
        // Waits until no dialog is up, so the first tap below reaches the form itself and not a
        // dialog covering it.
        AppRun.waitFor("the form", () -> AppRun.dialog() == null);
        // Pressing next with every field empty is refused, and the empty-name toast is the message
        // the form reports first.
        form.findViewById(R.id.nextBtn).performClick();
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());

        type(form, R.id.name, "张晓");
        choose(form, R.id.sex_lay, "女");
        choose(form, R.id.edu_background_lay, "本科");
        // With the current year Y, the wheel item reads Y-9 followed by 年以前; thisYear counts Y in
        // GMT+8 like the picker, and the server is expected to keep 10 as userWorkYear.
        choose(form, R.id.work_year_lay, (thisYear() - 9) + "年以前");
        // The wish-position row starts PosTypeShowActivity, and category picks the named row from
        // that screen's first group list.
        form.findViewById(R.id.wish_position_lay).performClick();
        category(next(form, PosTypeShowActivity.class), "Android开发");
        choose(form, R.id.wish_salary_lay, "12K");
        choose(form, R.id.current_status_lay, "在职，考虑更好机会");
        AppRun.shot(form, "resume-first-resume");
        // After a valid submit the form is expected to start NewUserMainAcivity, and next waits
        // until that start has happened.
        form.findViewById(R.id.nextBtn).performClick();
        next(form, NewUserMainAcivity.class);

        // The name is kept on the user row and the other fields on the resumes row; the expected
        // values are the ids the server keeps for the chosen wheel items.
        Map<String, Object> resume = resume();
        assertEquals("张晓", user().get("userName"));
        assertEquals("2", resume.get("userSexId"));
        assertEquals("50", resume.get("userDegreeId"));
        assertEquals("10", resume.get("userWorkYear"));
        assertEquals("10102", resume.get("jobIntentionId"));
        assertEquals("12", resume.get("expectSalary"));
        assertEquals("3", resume.get("workStatusId"));
        // Setting 22 is expected to read 100 once the whole first step is kept; the recruiter test
        // below expects 50 when only part of it is kept.
        assertEquals("100", SettingsStore.getSetting(RuntimeEnvironment.getApplication(), 22));
        // the next start leads to the main screen; the me tab shows the whole resume's completeness
        View tab = meTab(next(AppRun.start(), NewUserMainAcivity.class)).getView();
        // AppRun.start gives the launch intent, and next checks that it leads to the seeker's main
        // screen; the completeness text is polled because it fills in after the tab is shown.
        AppRun.waitFor("the completeness", () -> "40%".equals(texts(tab.findViewById(R.id.txt_integrity)).trim()));
    }

    @Test
    public void aNamedRecruiterWithoutAResumeGoesThroughItsLaterPartAtTheSwitchToSeeker() {
        // a recruiter has a name (from the company's first step) but no resume
        AppRun.signIn("13600001011", "2", true);
        // the next start learns from the server that part of the resume's first step is kept
        CompanyMainActivity main = next(AppRun.start(), CompanyMainActivity.class);
        // This is read right after the start and before any tab is tapped; a recruiter whose first
        // step is only partly kept leaves setting 22 at 50.
        assertEquals("50", SettingsStore.getSetting(RuntimeEnvironment.getApplication(), 22));
        // The second tab holds the switch button, and the idle lets that tab settle before
        // btn_left_change is tapped.
        main.findViewById(R.id.main_tab_2).performClick();
        AppRun.idle(300);
        main.findViewById(R.id.btn_left_change).performClick(); // to the seeker's side
        // the rest of a resume: the form's work experience part (type 1), then education,
        // advantages and a project
        NewBasicDataActivity form = next(main, NewBasicDataActivity.class);
        // The form opens with type 1, which starts it at the work-experience part; if the extra
        // were missing, 0 would be read instead and the assertion would fail.
        assertEquals(1, form.getIntent().getIntExtra("type", 0));
        AppRun.waitFor("the form", () -> AppRun.dialog() == null);
        // nextBtn4 with no company name is refused with the company-name toast before anything
        // else is checked.
        form.findViewById(R.id.nextBtn4).performClick();
        assertEquals("公司名称不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.company_name, "岳麓软件");
        form.findViewById(R.id.company_position_lay).performClick();
        category(next(form, PosTypeShowActivity.class), "Java开发");
        type(form, R.id.department, "研发部");
        type(form, R.id.position_name, "Java工程师");
        // On this form's range sheet the left wheel holds bare years and the right wheel offers
        // 至今, so startTime is expected as the year alone and endTime as 至今.
        range(form, R.id.start_end_time_lay, String.valueOf(thisYear() - 2), "至今");
        AppRun.shot(form, "resume-wizard-work-experience");
        form.findViewById(R.id.nextBtn4).performClick();

        // BasicDataNextActivity walks through education, advantages and project on one screen;
        // each part becomes visible after the previous nextBtn1 press is accepted.
        BasicDataNextActivity more = next(form, BasicDataNextActivity.class);
        type(more, R.id.school_name, "中南大学");
        type(more, R.id.major_name, "软件工程");
        choose(more, R.id.edu_background_lay, "本科");
        range(more, R.id.start_end_time_lay, String.valueOf(thisYear() - 6), String.valueOf(thisYear() - 2));
        more.findViewById(R.id.nextBtn1).performClick();
        AppRun.waitFor("the advantages", () -> more.findViewById(R.id.layout_goodness).getVisibility() == View.VISIBLE);
        type(more, R.id.edit_goodness, "踏实肯干");
        more.findViewById(R.id.nextBtn1).performClick();
        // An advantages text shorter than 20 characters is refused, and the four-character sample
        // triggers that refusal.
        assertEquals("我的优势长度不能小于20", ShadowToast.getTextOfLatestToast());
        type(more, R.id.edit_goodness, "五年Java后端开发经验，熟悉Spring和MySQL，做过订单和支付系统。");
        more.findViewById(R.id.nextBtn1).performClick();
        AppRun.waitFor("the project", () -> more.findViewById(R.id.pro_view).getVisibility() == View.VISIBLE);
        type(more, R.id.pro_name, "订单中心");
        range(more, R.id.pro_time_lay, String.valueOf(thisYear() - 2), String.valueOf(thisYear() - 1));
        // Each description row opens EditInputActivity for a result; write fills it in, saves it
        // and hands the result back to this screen.
        more.findViewById(R.id.pro_description_lay).performClick();
        write(more, "把订单服务拆分为独立的系统");
        more.findViewById(R.id.pro_duty_lay).performClick();
        write(more, "负责接口设计与开发");
        AppRun.shot(more, "resume-project");
        more.findViewById(R.id.nextBtn1).performClick();
        next(more, NewUserMainAcivity.class);

        // From here on the checks read the store directly, finding each table's row by the user id
        // that is kept on the user row.
        Store store = AppRun.server().store();
        Object userId = user().get("userId");
        Map<String, Object> work = store.find("workExps", "userId", userId);
        assertEquals("岳麓软件", work.get("companyName"));
        // postId is the id the server keeps for the category picked above, not for the position
        // title typed into position_name.
        assertEquals("10101", work.get("postId"));
        assertEquals((thisYear() - 2) + "", work.get("startTime"));
        assertEquals("至今", work.get("endTime"));
        assertEquals("中南大学", store.find("educations", "userId", userId).get("schoolName"));
        // Only the start of the advantages text is compared, which is enough to show the long text
        // replaced the refused one.
        assertTrue(String.valueOf(resume().get("highLightDes")).startsWith("五年Java"));
        assertEquals("负责接口设计与开发", store.find("projects", "userId", userId).get("dutyDes"));
    }

    @Test
    public void viewMyResumeAndPreviewItAsABossSeesIt() {
        // seeker posts a complete full-time resume, so every field checked below already exists on
        // the server before the screens load.
        NewUserMainAcivity main = seeker("13600001002");
        UserTabThreeFragment me = meTab(main);
        // The card fills in after the tab's data arrives, so the name is polled first and only
        // then is the degree asserted.
        AppRun.waitFor("the resume card", () -> texts(me.getView()).contains("李明"));
        assertTrue(texts(me.getView()).contains("本科"));
        AppRun.idle(1000);
        AppRun.shot(main, "resume-me");
        me.getView().findViewById(R.id.edit_basic).performClick();
        SeeMyResumeActivity resume = next(main, SeeMyResumeActivity.class);
        String shown = texts(resume.getWindow().getDecorView());
        // Each string is one value seeker posted: the name, the mobile, the intention with its 15K
        // monthly salary, the city, the company, the school, the project and the advantages.
        for (String part : new String[] {"李明", "13600001002", "Android开发 15K/月", "长沙", "岳麓软件", "中南大学", "订单中心", "五年后端开发经验"}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }
        AppRun.shot(resume, "resume-my-resume");
        // The preview button opens the company side's UserDetailActivity, which loads on its own,
        // so its content is polled for the school before the other checks.
        resume.findViewById(R.id.btn_yulan_user).performClick();
        UserDetailActivity preview = next(resume, UserDetailActivity.class);
        AppRun.waitFor("the preview", () -> texts(preview.getWindow().getDecorView()).contains("中南大学"));
        shown = texts(preview.getWindow().getDecorView());
        assertTrue(shown, shown.contains("李明") && shown.contains("岳麓软件"));
        AppRun.shot(preview, "resume-preview");
    }

    @Test
    public void editBasicInformationAndTheAvatar() throws IOException {
        NewUserMainAcivity main = seeker("13600001003");
        SeeMyResumeActivity resume = myResume(main);
        // editresume leads to the basic-data editor, whose rows each open their own editor or
        // picker.
        resume.findViewById(R.id.editresume).performClick();
        EditBasicDataActivity basic = next(resume, EditBasicDataActivity.class);

        basic.findViewById(R.id.name_lay).performClick();
        // The started intent is kept so that the same intent can be passed to receiveResult when
        // the name editor closes.
        Intent started = shadowOf(basic).getNextStartedActivity();
        EditInputActivity name = open(started, EditInputActivity.class);
        // An empty name is refused with the name-format toast, and the editor stays open for the
        // next attempt.
        type(name, R.id.resume_name, "");
        name.findViewById(R.id.save).performClick();
        assertEquals("对不起，您输入的姓名格式有误", ShadowToast.getTextOfLatestToast());
        type(name, R.id.resume_name, "李明远");
        name.findViewById(R.id.save).performClick();
        AppRun.waitFor("the name saved", name::isFinishing);
        // The two activities are built separately, so the name editor's result code and data are
        // delivered to basic by hand, as handBack does but without its finishing check.
        shadowOf(basic).receiveResult(started, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        choose(basic, R.id.sex_lay, "女");
        // Sex is saved as soon as it is picked, with no save button; 女 is expected to be kept as
        // 2, the same value as in the first-login test.
        AppRun.waitFor("the sex saved", () -> "2".equals(resume().get("userSexId")));
        // The left wheel takes the year thirty back and the right wheel the month; the wheel item
        // 03 is expected to be kept as birthMonth 3, with no leading zero.
        range(basic, R.id.birthday_lay, String.valueOf(thisYear() - 30), "03");
        AppRun.waitFor("the birthday saved", () -> "3".equals(user().get("birthMonth")));

        // the avatar: the album, through the served picture picker; the test hands its choice
        // back as the picker does
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Read permission is granted beforehand, so the tap goes straight to
        // PictureSelectorActivity; that screen is only asserted as started and never built.
        basic.findViewById(R.id.headpic_lay).performClick();
        Intent picker = shadowOf(basic).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's static listener receives the one file made by pictures, the way the picker
        // hands back a choice.
        PictureSelectionConfig.listener.onResult(pictures(basic, "me.png"));
        // The avatar path is polled until it is non-empty, and then the success toast is awaited,
        // before the remaining fields are read.
        AppRun.waitFor("the avatar uploaded", () -> user().get("userPhoto") != null && !"".equals(user().get("userPhoto")));
        AppRun.waitFor("the upload's answer", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.shot(basic, "resume-basic-information");
        Map<String, Object> user = user();
        assertEquals("李明远", user.get("userName"));
        assertEquals(String.valueOf(thisYear() - 30), user.get("birthYear"));
        // The avatar's stored path starts with head/, and the bytes the store holds for that path
        // must be non-empty.
        assertTrue(String.valueOf(user.get("userPhoto")).startsWith("head/"));
        assertTrue(AppRun.server().store().file(String.valueOf(user.get("userPhoto"))).length > 0);

        // basic is finished and resume brought back to the front, after which the resume screen is
        // expected to show the changed name.
        basic.finish();
        back(resume);
        AppRun.waitFor("my resume again", () -> texts(resume.getWindow().getDecorView()).contains("李明远"));
    }

    @Test
    public void editTheJobIntentionFullTimeAndPartTime() {
        // full-time: chosen on the form, saved together
        MyWantJobActivity want = intention(seeker("13600001004"));
        // iv_down is tapped before the second wish-position row is used, and tap idles between the
        // taps.
        tap(want, R.id.iv_down);
        tap(want, R.id.wish_position2_lay);
        category(next(want, PosTypeShowActivity.class), "测试工程师");
        tap(want, R.id.wish_profession_lay);
        Intent started = shadowOf(want).getNextStartedActivity();
        CallingActivity calling = open(started, CallingActivity.class);
        calling.findViewById(R.id.tv_save).performClick();
        // Saving the industry screen with nothing chosen is refused with the choose-an-industry
        // toast.
        assertEquals("请先选择行业", ShadowToast.getTextOfLatestToast());
        RecyclerView groups = calling.findViewById(R.id.recycleview);
        AppRun.waitFor("the industries", () -> rows(groups) > 0);
        // Clicking row 0 opens its group; that row's text_left_title is then clicked to choose an
        // industry, and the save returns it.
        click(groups, 0);
        AppRun.waitFor("the group's industries", () -> groups.findViewHolderForAdapterPosition(0) != null);
        groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_left_title).performClick();
        calling.findViewById(R.id.tv_save).performClick();
        handBack(want, started, calling);
        choose(want, R.id.wish_salary_lay, "20K");
        AppRun.shot(want, "resume-full-time");
        tap(want, R.id.tv_save);
        AppRun.waitFor("the intention saved", want::isFinishing);
        Map<String, Object> resume = resume();
        // The new category goes to secondJobIntentionId while jobIntentionId keeps the value
        // seeker posted; the salary moves from the posted 15 to 20.
        assertEquals("10103", resume.get("secondJobIntentionId"));
        assertEquals("互联网/电子商务", resume.get("callingName"));
        assertEquals("20", resume.get("expectSalary"));
        assertEquals("10102", resume.get("jobIntentionId"));

        // part-time: each row saved as it is chosen
        want = intention(seeker("13600001014", "2"));
        // A second seeker signs in with a part-time intention, and its form is expected to show
        // the part-time block.
        assertEquals(View.VISIBLE, want.findViewById(R.id.part_time_job).getVisibility());
        tap(want, R.id.part_wish_pos_lay);
        started = shadowOf(want).getNextStartedActivity();
        PartPoscateActivity jobs = open(started, PartPoscateActivity.class);
        ViewGroup tags = jobs.findViewById(R.id.wel_part);
        AppRun.waitFor("the part-time jobs", () -> texts(tags).contains("促销导购"));
        // Every tag showing the text is tapped; the loop does not stop at the first match.
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (texts(tags.getChildAt(i)).contains("促销导购")) {
                tags.getChildAt(i).findViewById(R.id.text_left_title).performClick();
            }
        }
        handBack(want, started, jobs);
        // Part-time rows are saved as soon as they are chosen, so the store is polled until
        // jobsortId changes from the 90101 seeker posted to 90102.
        AppRun.waitFor("the part-time job saved", () -> "90102".equals(resume().get("jobsortId")));
        choose(want, R.id.part_free_time_lay, "双休日");
        // 双休日 is expected to be kept as workDateType 3, replacing the 1 that seeker posted.
        AppRun.waitFor("the free time saved", () -> "3".equals(resume().get("workDateType")));
        AppRun.shot(want, "resume-part-time");
    }

    @Test
    public void addEditAndDeleteExperiences() {
        // The seeded user already has one work row, one education row and one project row, which
        // the counts at the end rely on.
        SeeMyResumeActivity resume = myResume(seeker("13600001005"));
        Store store = AppRun.server().store();
        Object userId = user().get("userId");

        // add a work experience
        tap(resume, R.id.work_txt);
        EditOrCreateWorkExpActivity work = next(resume, EditOrCreateWorkExpActivity.class);
        tap(work, R.id.save);
        // The empty-company refusal is polled until it shows, and only then is the form filled in.
        AppRun.waitFor("the refusal", () -> "公司名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        type(work, R.id.company_name, "麓谷科技");
        tap(work, R.id.pos_type_lay);
        category(next(work, PosTypeShowActivity.class), "测试工程师");
        type(work, R.id.department, "质量部");
        // With the current year Y, choosing Y-1 and 06 gives a startTime of Y-1 joined to 06 by a
        // dot, which is asserted below.
        range(work, R.id.start_time, String.valueOf(thisYear() - 1), "06");
        // Both wheels are turned to 至今, so the end of the experience reads 至今.
        range(work, R.id.end_time, "至今", "至今");
        tap(work, R.id.work_content_lay);
        write(work, "负责App的自动化测试");
        AppRun.shot(work, "resume-work-experience");
        tap(work, R.id.save);
        AppRun.waitFor("the work experience saved", work::isFinishing);
        // Index 1 is taken as the new row, with seeker's seeded row at index 0; postName holds the
        // picked category's name.
        Map<String, Object> added = store.findAll("workExps", "userId", userId).get(1);
        assertEquals("测试工程师", added.get("postName"));
        assertEquals((thisYear() - 1) + ".06", added.get("startTime"));
        back(resume);
        AppRun.waitFor("the new experience shown", () -> texts(resume.findViewById(R.id.work_exp)).contains("麓谷科技"));

        // change the education
        ((ViewGroup) resume.findViewById(R.id.edu_exp)).getChildAt(0).performClick();
        // Tapping the first child of edu_exp opens the seeded education row for editing.
        EditOrCreateEduExpActivity edu = next(resume, EditOrCreateEduExpActivity.class);
        type(edu, R.id.school_name, "");
        tap(edu, R.id.save);
        // An empty school name is refused with the fill-in-the-school toast.
        assertEquals("请填写学校名称", ShadowToast.getTextOfLatestToast());
        type(edu, R.id.school_name, "湖南大学");
        type(edu, R.id.major_name, "软件工程");
        tap(edu, R.id.save);
        AppRun.waitFor("the education saved", edu::isFinishing);
        assertEquals("湖南大学", store.find("educations", "userId", userId).get("schoolName"));
        back(resume);

        // delete the first work experience, then the project
        AppRun.waitFor("the changed education shown", () -> texts(resume.findViewById(R.id.edu_exp)).contains("湖南大学"));
        ((ViewGroup) resume.findViewById(R.id.work_exp)).getChildAt(0).performClick();
        // The first work_exp child is the seeded 岳麓软件 row; the 麓谷科技 row added above follows it.
        work = next(resume, EditOrCreateWorkExpActivity.class);
        tap(work, R.id.delete);
        // In this delete dialog btn2 is the confirm button.
        AppRun.dialog().findViewById(R.id.btn2).performClick(); // 确定
        // work was reassigned above, so it is not effectively final; this copy is what the lambda
        // below can capture.
        EditOrCreateWorkExpActivity deleting = work;
        AppRun.waitFor("the work experience deleted", deleting::isFinishing);
        back(resume);
        ((ViewGroup) resume.findViewById(R.id.pro_exp)).getChildAt(0).performClick();
        EditOrCreateProExpActivity project = next(resume, EditOrCreateProExpActivity.class);
        tap(project, R.id.delete);
        AppRun.dialog().findViewById(R.id.btn2).performClick();
        AppRun.waitFor("the project deleted", project::isFinishing);
        back(resume);
        // Polled until the deleted company no longer shows, since the list only refreshes after
        // the screen comes back.
        AppRun.waitFor("my resume again", () -> !texts(resume.findViewById(R.id.work_exp)).contains("岳麓软件"));
        AppRun.shot(resume, "resume-experiences");
        List<Map<String, Object>> works = store.findAll("workExps", "userId", userId);
        // One work row remains, the one added in this test, and no project rows remain.
        assertEquals(1, works.size());
        assertEquals("麓谷科技", works.get(0).get("companyName"));
        assertTrue(store.findAll("projects", "userId", userId).isEmpty());
    }

    @Test
    public void editMyAdvantagesAndOtherTexts() {
        SeeMyResumeActivity resume = myResume(seeker("13600001006"));
        // des_lay opens the advantages editor, which uses the resume_name2 field instead of
        // resume_name.
        tap(resume, R.id.des_lay);
        EditInputActivity advantages = next(resume, EditInputActivity.class);
        // A single space is refused as empty advantages.
        type(advantages, R.id.resume_name2, " ");
        tap(advantages, R.id.save);
        assertEquals("我的优势不能为空", ShadowToast.getTextOfLatestToast());
        type(advantages, R.id.resume_name2, "八年移动开发，带过五人团队，熟悉性能优化。");
        AppRun.shot(advantages, "resume-advantages");
        tap(advantages, R.id.save);
        AppRun.waitFor("the advantages saved", advantages::isFinishing);
        assertEquals("八年移动开发，带过五人团队，熟悉性能优化。", resume().get("highLightDes"));
        back(resume);
        // self_txt shows the saved text right after back, with no polling.
        assertTrue(texts(resume.findViewById(R.id.self_txt)).contains("带过五人团队"));

        tap(resume, R.id.editresume);
        EditBasicDataActivity basic = next(resume, EditBasicDataActivity.class);
        tap(basic, R.id.email_lay);
        EditInputActivity email = next(basic, EditInputActivity.class);
        // An address without @ is refused with the e-mail-format toast.
        type(email, R.id.resume_name, "liming.example.com");
        tap(email, R.id.save);
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        type(email, R.id.resume_name, "liming@example.com");
        tap(email, R.id.save);
        AppRun.waitFor("the e-mail saved", email::isFinishing);
        tap(basic, R.id.weixin_lay);
        EditInputActivity weChat = next(basic, EditInputActivity.class);
        type(weChat, R.id.resume_name, "liming_wx");
        tap(weChat, R.id.save);
        AppRun.waitFor("the WeChat id saved", weChat::isFinishing);
        // Both the e-mail and the WeChat id are kept on the user row, not on the resumes row.
        assertEquals("liming@example.com", user().get("email"));
        assertEquals("liming_wx", user().get("wechat"));
    }

    @Test
    public void pickHighlightTagsAndAddMyOwn() {
        SeeMyResumeActivity resume = myResume(seeker("13600001007"));
        tap(resume, R.id.bright_lay_title);
        BrightTagActivity tags = next(resume, BrightTagActivity.class);
        ViewGroup offered = tags.findViewById(R.id.wel_all);
        // The offered tags arrive after the screen opens, so the check waits for the first child
        // before tapping.
        AppRun.waitFor("the tags offered", () -> offered.getChildCount() > 0);
        tap(tags, R.id.comm_top_bar_right_btn);
        // Confirming with no tag chosen is refused with the choose-at-least-one toast.
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < offered.getChildCount(); i++) {
            if (texts(offered.getChildAt(i)).contains("吃苦耐劳")) {
                offered.getChildAt(i).findViewById(R.id.text_left_title).performClick();
            }
        }
        ViewGroup own = tags.findViewById(R.id.wel_custom);
        // The first child of the custom list opens AddTagActivity, where an own tag is typed.
        own.getChildAt(0).findViewById(R.id.text_left_title).performClick();
        Intent started = shadowOf(tags).getNextStartedActivity();
        AddTagActivity add = open(started, AddTagActivity.class);
        type(add, R.id.resume_name, "爱钻研");
        tap(add, R.id.comm_top_bar_right_btn);
        handBack(tags, started, add);
        AppRun.shot(tags, "resume-tags");
        tap(tags, R.id.comm_top_bar_right_btn);
        AppRun.waitFor("the tags saved", tags::isFinishing);
        // All chosen tags are kept in one comma-joined field: the offered tag first, then the own
        // one.
        assertEquals("吃苦耐劳,爱钻研", resume().get("selfLable"));
        back(resume);
        String shown = texts(resume.findViewById(R.id.item_user_wel));
        assertTrue(shown, shown.contains("吃苦耐劳") && shown.contains("爱钻研"));
    }

    @Test
    public void uploadDeleteAndViewStylePhotos() throws IOException {
        SeeMyResumeActivity resume = myResume(seeker("13600001008"));
        tap(resume, R.id.personmein_txt);
        PersonalMeinActivity photos = next(resume, PersonalMeinActivity.class);
        RecyclerView grid = photos.findViewById(R.id.rv_imgs);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // While there are no photos, the add tile is the only row, at position 0.
        AppRun.waitFor("the add tile", () -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lay_add).performClick();
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
        // pictures returns a mutable list, so the second picture can be added and both are
        // delivered to the listener in one call.
        List<LocalMedia> chosen = pictures(photos, "office.png");
        chosen.addAll(pictures(photos, "team.png"));
        PictureSelectionConfig.listener.onResult(chosen);
        // Three rows means two photos plus the add tile; the second entry in UserConfig's shared
        // list reading 4 is waited on as well.
        AppRun.waitFor("two photos read back", () -> rows(grid) == 3 && "4".equals(UserConfig.getInstance().mImageDetailList.get(1).getIsupload()));
        // tv_num counts only the photos, not the add tile.
        assertEquals("2", texts(photos.findViewById(R.id.tv_num)).trim());
        assertEquals(2, styles().size());
        AppRun.shot(photos, "resume-photos");

        // Tapping the first photo opens the full-screen preview, which shows position 1 of 2.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview).performClick();
        PhotoPreview preview = next(photos, PhotoPreview.class);
        assertTrue(texts(preview.getWindow().getDecorView()).contains("1 / 2"));
        AppRun.shot(preview, "resume-photo-full-screen");

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_photo).performClick();
        // In this dialog btn2 cancels, unlike the experience dialogs above, so both photos stay.
        AppRun.dialog().findViewById(R.id.btn2).performClick(); // 取消
        assertEquals(2, styles().size());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_photo).performClick();
        AppRun.dialog().findViewById(R.id.btn1).performClick(); // 确定
        // One photo and two rows remain: the remaining photo plus the add tile.
        AppRun.waitFor("the photo deleted", () -> styles().size() == 1 && rows(grid) == 2);
        back(resume);
    }

    @Test
    public void aPhotoPickedOfflineAfterDeletingTheUploadedOnesIsMarkedFailed() throws IOException {
        SeeMyResumeActivity resume = myResume(seeker("13600001030"));
        tap(resume, R.id.personmein_txt);
        PersonalMeinActivity photos = next(resume, PersonalMeinActivity.class);
        RecyclerView grid = photos.findViewById(R.id.rv_imgs);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppRun.waitFor("the add tile", () -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lay_add).performClick();
        List<LocalMedia> chosen = pictures(photos, "office.png");
        chosen.addAll(pictures(photos, "team.png"));
        PictureSelectionConfig.listener.onResult(chosen);
        AppRun.waitFor("two photos read back", () -> rows(grid) == 3 && "4".equals(UserConfig.getInstance().mImageDetailList.get(1).getIsupload()));
        // Deletes from the last photo back: for left 2, index 1 goes and one photo and two rows
        // are awaited; for left 1, index 0 goes and zero photos and one row are awaited.
        for (int left = 2; left > 0; left--) { // both deleted again
            grid.findViewHolderForAdapterPosition(left - 1).itemView.findViewById(R.id.delete_photo).performClick();
            AppRun.dialog().findViewById(R.id.btn1).performClick(); // 确定
            // left changes on each pass, so the lambda captures this final copy.
            int remaining = left - 1;
            AppRun.waitFor("the photo deleted", () -> styles().size() == remaining && rows(grid) == remaining + 1);
        }

        // without a network, the new pick is the one that failed
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lay_add).performClick();
        PictureSelectionConfig.listener.onResult(pictures(photos, "office.png"));
        assertEquals(photos.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
        // UserConfig's list then holds only the new entry, and its isupload reads 3.
        assertEquals(1, UserConfig.getInstance().mImageDetailList.size());
        assertEquals("3", UserConfig.getInstance().mImageDetailList.get(0).getIsupload());
    }

    @Test
    public void uploadAndPreviewAnAttachmentResume() {
        NewUserMainAcivity main = seeker("13600001009");
        UserTabThreeFragment me = meTab(main);
        me.getView().findViewById(R.id.upload_accessory).performClick();
        GotoScanActivity attach = next(main, GotoScanActivity.class);
        // With no attachment on the server, the upload layout is shown instead of the web view.
        AppRun.waitFor("no attachment yet", () -> attach.findViewById(R.id.upload_lay).getVisibility() == View.VISIBLE);
        AppRun.shot(attach, "resume-no-attachment");

        // all-files access granted in the system settings, as the app's explanation asks
        android.content.Context app = RuntimeEnvironment.getApplication();
        // An external storage directory and the all-files access app op are both set up before the
        // chooser is used.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE))
                .setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                        app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        // A .txt document is refused with the format toast.
        pickFile(attach, "notes.txt", "随便写写");
        assertEquals("请按规定格式上传", ShadowToast.getTextOfLatestToast());
        // A .pdf document goes through the same steps and is uploaded; attachName is expected to
        // be the last segment of the uri that pickFile builds.
        pickFile(attach, "resume.pdf", "%PDF-1.4 李明的简历");
        AppRun.waitFor("the attachment uploaded", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> resume = resume();
        assertEquals("resume.pdf", resume.get("attachName"));
        // The web view's last loaded url must end with a slash and the stored attachPath.
        String url = shadowOf((WebView) attach.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/" + resume.get("attachPath")));
        // The stored bytes, decoded as UTF-8, must equal the text pickFile served.
        assertEquals("%PDF-1.4 李明的简历", new String(AppRun.server().store().file(String.valueOf(resume.get("attachPath"))),
                StandardCharsets.UTF_8));

        attach.finish();
        me.getView().findViewById(R.id.upload_accessory).performClick();
        // Opened again, the screen is expected to show the web view with the same url and a toast
        // that names the file.
        GotoScanActivity again = next(main, GotoScanActivity.class);
        AppRun.waitFor("the attachment shown", () -> again.findViewById(R.id.webview).getVisibility() == View.VISIBLE
                && url.equals(shadowOf((WebView) again.findViewById(R.id.webview)).getLastLoadedUrl()));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("resume.pdf"));
    }

    @Test
    public void hideOrShowMyResumeSeeItsCompletenessAndShareIt() {
        NewUserMainAcivity main = seeker("13600001010");
        // The advantages seeker posted are cleared before the tab loads, and the expected 80%
        // completeness rests on that.
        post("/resume/updateMyResume.do", "userId", String.valueOf(user().get("userId")), "highLightDes", "");
        UserTabThreeFragment me = meTab(main);
        View tab = me.getView();
        AppRun.waitFor("the completeness", () -> "80%".equals(texts(tab.findViewById(R.id.txt_integrity)).trim()));
        // A new resume starts out public.
        assertEquals("已公开", texts(tab.findViewById(R.id.tv_resume_statue)).trim());

        // Each tap toggles the state; the store is expected to keep hideOrOpen as 1 when hidden
        // and 2 when shown.
        tab.findViewById(R.id.resume_state).performClick();
        AppRun.waitFor("the resume hidden", () -> "您已隐藏个人简历".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", resume().get("hideOrOpen"));
        assertEquals("已隐藏", texts(tab.findViewById(R.id.tv_resume_statue)).trim());
        AppRun.idle(1000);
        AppRun.shot(main, "resume-hidden");
        tab.findViewById(R.id.resume_state).performClick();
        AppRun.waitFor("the resume shown", () -> "您已公开个人简历".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", resume().get("hideOrOpen"));

        // share it to a WeChat chat; WeChat answers that it was shared
        tab.findViewById(R.id.btn_share).performClick();
        AppRun.shot(main, "resume-share");
        AppRun.dialog().findViewById(R.id.wechat_share).performClick();
        AppRun.idle(500);
        // errCode 0 is the SDK's success code, which the app answers with the shared-successfully
        // toast.
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = 0;
        weChatAnswers(shared);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Store store = AppRun.server().store();
        // Polled while holding the store's lock; any share log row for this user with that path
        // and taskType 1 ends the wait.
        AppRun.waitFor("the share reported", () -> {
            synchronized (store) {
                for (Map<String, Object> log : store.findAll("shareLogs", "userId", user().get("userId"))) {
                    if ("/task/signShareResume.do".equals(log.get("path")) && "1".equals(log.get("taskType"))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    // ---- shared steps ----------------------------------------------------------------------

    /** WeChat's answer to the app, delivered as the WeChat app delivers it. */
    private static WXEntryActivity weChatAnswers(BaseResp resp) {
        // The response is written into a bundle together with the token key, and MMessageActV2
        // sends it to WXEntryActivity with a content string built from the app's wx_app_id
        // resource.
        android.content.Context app = RuntimeEnvironment.getApplication();
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wx_app_id);
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // send only starts WXEntryActivity; open builds the activity from that intent so it
        // handles the response.
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), WXEntryActivity.class);
    }

    /** Taps the upload and answers the file chooser with a document holding the text. */
    private static void pickFile(GotoScanActivity attach, String name, String content) {
        // The upload button is expected to start an ACTION_CHOOSER intent rather than open a file
        // directly.
        tap(attach, R.id.bt_goscan);
        Intent chooser = shadowOf(attach).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The document's name is the last segment of a downloads-provider uri, and the shadow
        // resolver serves the UTF-8 bytes of the given text for that uri.
        android.net.Uri uri = android.net.Uri.parse("content://com.android.providers.downloads.documents/document/" + name);
        shadowOf(attach.getContentResolver()).registerInputStream(uri,
                new java.io.ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        // The uri is delivered as the chooser's RESULT_OK data, and the short idle lets the screen
        // act on it.
        shadowOf(attach).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        AppRun.idle(100);
    }

    /** The signed-in seeker's style photos kept by the server. */
    private static List<Map<String, Object>> styles() {
        // The user id is read from setting 2, and the read is done while holding the store's lock.
        Store store = AppRun.server().store();
        synchronized (store) {
            return store.findAll("userStyles", "userId", SettingsStore.getSetting(RuntimeEnvironment.getApplication(), 2));
        }
    }

    /** The job intention, opened from the "me" tab. */
    private static MyWantJobActivity intention(NewUserMainAcivity main) {
        UserTabThreeFragment me = meTab(main);
        // Waits until the card's name is non-empty, as myResume does, before btn_wish_pos is
        // tapped.
        AppRun.waitFor("the resume card", () -> !texts(me.getView().findViewById(R.id.name)).isEmpty());
        me.getView().findViewById(R.id.btn_wish_pos).performClick();
        return next(main, MyWantJobActivity.class);
    }

    /** Hands the result of the screen opened for one back to its opener. */
    private static void handBack(Activity opener, Intent started, Activity child) {
        // The child must already be finishing, so its result code and intent are final when they
        // are passed to the opener along with the intent that started it.
        assertTrue(child.isFinishing());
        shadowOf(opener).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRun.idle(100);
    }

    /** My resume, opened from the "me" tab's card. */
    private static SeeMyResumeActivity myResume(NewUserMainAcivity main) {
        UserTabThreeFragment me = meTab(main);
        // The card's name must be non-empty first; edit_basic on the card then opens the resume
        // screen.
        AppRun.waitFor("the resume card", () -> !texts(me.getView().findViewById(R.id.name)).isEmpty());
        me.getView().findViewById(R.id.edit_basic).performClick();
        return next(main, SeeMyResumeActivity.class);
    }

    /** A picture in the app's files, as the picker hands back what was chosen. */
    private static List<LocalMedia> pictures(Activity activity, String name) throws IOException {
        // The picture is a copy of the server's banner/web.png bytes, written into the activity's
        // cache dir under the given name; an existing file of that name is overwritten.
        File file = new File(activity.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(AppRun.server().store().file("banner/web.png"));
        }
        // The path and the image/png type are set; the list has one entry and is an ArrayList, so
        // callers can add more.
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType("image/png");
        List<LocalMedia> list = new ArrayList<>();
        list.add(media);
        return list;
    }

    /**
     * A signed-in seeker with a whole resume, made through the server's resume paths as the app's
     * forms post it, on the main screen.
     */
    private static NewUserMainAcivity seeker(String mobile) {
        // A full-time intention, workType 1, is the default.
        return seeker(mobile, "1");
    }

    /** The id of the user's row in the table. */
    private static String idOf(String table, String userId) {
        // Reads, through AppRun.read, the id of the user's existing row; find must return a row,
        // since get is called on its result directly.
        return AppRun.read(() -> String.valueOf(AppRun.store().find(table, "userId", userId).get("id")));
    }

    /** The same, with a full-time (workType 1) or part-time (2) intention. */
    private static NewUserMainAcivity seeker(String mobile, String workType) {
        // Signs in, then reads the user id back from setting 2 to use in every post.
        Intent intent = AppRun.signIn(mobile, "1", true);
        String userId = SettingsStore.getSetting(RuntimeEnvironment.getApplication(), 2);
        // workType 1 posts the full-time fields (expected city, intention, salary and status); any
        // other value posts the part-time fields (city, job sort, free time, hours and pay range).
        if ("1".equals(workType)) {
            post("/resume/saveMyResumeByOne.do", "userId", userId, "userName", "李明", "workYear", "10", "userSexId", "1",
                    "userDegreeId", "50", "degreeName", "本科", "workType", "1", "expectCityId", "1801", "cityName", "长沙",
                    "secondExpectCityId", "", "secondCityName", "", "jobIntentionId", "10102", "expectSalary", "15",
                    "workStatusId", "1");
        } else {
            post("/resume/saveMyResumeByOne.do", "userId", userId, "userName", "李明", "workYear", "10", "userSexId", "1",
                    "userDegreeId", "50", "degreeName", "本科", "workType", "2", "cityIdPt", "1801", "jobsortId", "90101",
                    "workDateType", "1", "workTimeStart", "09:00", "workTimeEnd", "18:00", "salaryMin", "100",
                    "salaryMax", "200");
        }
        // the complete resume's experience and education, changed as the resume screen changes them
        post("/workExp/saveMyWorkExp.do", "userId", userId, "id", idOf("workExps", userId), "companyName", "岳麓软件",
                "postId", "10102", "deptName", "研发部", "postName", "Android工程师", "workDes", "负责App开发", "startTime", "2019",
                "endTime", "至今", "isHiden", "2");
        // Because the id of the existing row is passed, the work and education saves change the
        // seeded rows rather than add new ones, which the experience test's final count depends
        // on.
        post("/education/saveEducation.do", "userId", userId, "id", idOf("educations", userId), "schoolName", "中南大学",
                "subjectName", "计算机科学", "degreeId", "50", "degreeName", "本科", "startTime", "2015", "endTime", "2019");
        // The project post carries no id, so it is added as the user's one project, the one the
        // experience test deletes.
        post("/project/saveMyProject.do", "userId", userId, "projectName", "订单中心", "projectDes", "订单服务拆分",
                "dutyDes", "接口开发", "startTime", "2020", "endTime", "2021");
        post("/resume/updateMyResume.do", "userId", userId, "highLightDes", "五年后端开发经验，熟悉Android与Java。");
        // The main screen is built from the sign-in intent directly, so it is not in SCREENS and
        // back cannot be used on it.
        NewUserMainAcivity main = Robolectric.buildActivity(NewUserMainAcivity.class, intent).setup().get();
        AppRun.idle(300);
        return main;
    }

    /** The "me" tab, chosen. */
    private static UserTabThreeFragment meTab(NewUserMainAcivity main) {
        // Taps the third tab, then returns the first UserTabThreeFragment the fragment manager
        // holds.
        main.findViewById(R.id.main_tab_3).performClick();
        AppRun.idle(300);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserTabThreeFragment) {
                return (UserTabThreeFragment) f;
            }
        }
        // If no such fragment is found, the test fails with this error.
        throw new AssertionError("no me tab");
    }

    /** The year as the app's pickers count it. */
    @SuppressWarnings("deprecation")
    private static int thisYear() {
        // The year is counted in GMT+8, so near the turn of the year it can differ from the year
        // in the device's zone; wheel items are matched using it.
        android.text.format.Time t = new android.text.format.Time("GMT+8");
        t.setToNow();
        return t.year;
    }

    private static Map<String, Object> user() {
        // Returns the user row for the id in setting 2, read without holding the store's lock,
        // unlike resume and styles.
        return AppRun.server().store().user(SettingsStore.getSetting(RuntimeEnvironment.getApplication(), 2));
    }

    /** The signed-in seeker's "resumes" row. */
    private static Map<String, Object> resume() {
        Store store = AppRun.server().store();
        synchronized (store) {
            // Returns the resumes row whose userId matches setting 2, read while holding the
            // store's lock.
            return store.find("resumes", "userId", SettingsStore.getSetting(RuntimeEnvironment.getApplication(), 2));
        }
    }

    private static <T extends Activity> T open(Intent intent, Class<T> cls) {
        // The intent must target cls, so a wrong screen fails here with both names; setup runs the
        // activity through to resumed and visible, and its controller is kept for back.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        SCREENS.put(controller.get(), controller);
        AppRun.idle(300);
        return controller.get();
    }

    /** The screen comes back to the front (the one opened over it has closed). */
    private static void back(Activity activity) {
        // Pausing and then resuming runs the screen's resume step again; the activity must have
        // come through open, or the map lookup yields null.
        SCREENS.get(activity).pause().resume();
        AppRun.idle(100);
    }

    /** The screen the activity opened, created and resumed. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Polls with peek, which leaves the intent queued, then takes it with get, which removes
        // it, so each started screen is opened only once.
        AppRun.waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity(), cls);
    }

    /** Taps the view and lets the screen take it in (a tap right after another is ignored by some screens). */
    private static void tap(Activity activity, int id) {
        // A click followed by a 100 ms idle, so the next tap is not made right on top of this one.
        activity.findViewById(id).performClick();
        AppRun.idle(100);
    }

    /** Taps the row, turns the picker that opens to the item showing the text and confirms. */
    private static void choose(Activity activity, int row, String text) {
        tap(activity, row);
        // The sheet the row opens must be the current dialog, or the assertion fails.
        Dialog sheet = AppRun.dialog();
        assertNotNull("a picker", sheet);
        AppRun.idle(600); // the picker turns to the current choice after 500 ms
        // picker_view is the sheet's only wheel, and save confirms the choice.
        turn((WheelPicker) sheet.findViewById(R.id.picker_view), text);
        sheet.findViewById(R.id.save).performClick();
        AppRun.idle(100);
    }

    /** Taps the row and chooses both ends of the range on the two wheels that open. */
    private static void range(Activity activity, int row, String low, String high) {
        tap(activity, row);
        Dialog sheet = AppRun.dialog();
        assertNotNull("a picker", sheet);
        AppRun.idle(600);
        // The left wheel takes the low end and the right wheel the high end, and both are turned
        // before a single save.
        turn((WheelPicker) sheet.findViewById(R.id.picker_lf), low);
        turn((WheelPicker) sheet.findViewById(R.id.picker_rt), high);
        sheet.findViewById(R.id.save).performClick();
        AppRun.idle(100);
    }

    /** Writes the text into the EditInputActivity the screen opened for a result, and hands it back. */
    private static void write(Activity opener, String text) {
        // The opener must have just started the editor; its intent is taken so that handBack can
        // return the saved text to the opener.
        Intent started = shadowOf(opener).getNextStartedActivity();
        EditInputActivity input = open(started, EditInputActivity.class);
        type(input, R.id.resume_name2, text);
        input.findViewById(R.id.save).performClick();
        handBack(opener, started, input);
    }

    /** Drags the wheel slowly until the item showing the text rests in the middle. */
    private static void turn(WheelPicker wheel, String text) {
        // The wheel's item labels come from AppRun, and the target is found by comparing each
        // label's string form.
        List<?> items = AppRun.wheelItems(wheel);
        // The loop has no break, so when labels repeat, the last match becomes the target.
        int target = -1;
        for (int i = 0; i < items.size(); i++) {
            if (String.valueOf(items.get(i)).equals(text)) {
                target = i;
            }
        }
        assertTrue(text + " is not on the wheel: " + items, target >= 0);
        // Rows are taken as 42dp; at this test's xhdpi density of 2.0 that is 84 px, so moving
        // from row 2 to row 5 drags 3 × 84 = 252 px.
        int itemHeight = (int) (42 * wheel.getResources().getDisplayMetrics().density);
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // A positive distance moves the finger upward, which carries the wheel toward later items.
        float distance = (target - wheel.getSelectedItemPosition()) * itemHeight;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves a second apart each cover a twentieth of the drag, 12.6 px in the example,
        // so the finger moves slowly and the wheel is dragged to the row instead of flung.
        for (int step = 1; step <= 20; step++) {
            t += 1000;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - distance * step / 20, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - distance, 0));
        // After the idle, computeScroll is called twice so any remaining scroll is applied before
        // the selected position is read and compared.
        AppRun.idle(800);
        wheel.computeScroll();
        wheel.computeScroll();
        assertEquals(text, String.valueOf(items.get(wheel.getSelectedItemPosition())));
    }

    /** Picks the category in PosTypeShowActivity (first group's list). */
    private static void category(PosTypeShowActivity types, String name) {
        RecyclerView groups = types.findViewById(R.id.recycleview_rt);
        AppRun.waitFor("the categories", () -> rows(groups) > 0);
        // Only the first group's nested list is searched, and the idle gives it time to lay out
        // its rows.
        RecyclerView items = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycleview);
        AppRun.idle(100);
        click(items, indexOf(items, name));
        AppRun.idle(100);
    }

    /** The position of the first row showing the text, laid out. */
    private static int indexOf(RecyclerView list, String text) {
        for (int i = 0; i < rows(list); i++) {
            // Scrolling to each position gives that row a view holder, since only laid-out rows
            // have one; a row still without a holder is skipped.
            list.scrollToPosition(i);
            AppRun.idle(50);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && texts(row.itemView).contains(text)) {
                return i;
            }
        }
        // If no row shows the text, the test fails and the message lists the texts the list does
        // show.
        throw new AssertionError(text + " is not in the list: " + texts(list));
    }

    /** The texts the view and its children show, one per line. */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // Only visible TextViews add text, EditTexts included; children of a hidden group are
        // still walked, so a visible TextView inside a gone parent still counts.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
