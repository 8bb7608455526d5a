/*
 * Drives the recruiter side of the app end to end under Robolectric, against the replacement
 * server. Each test signs in its own mobile number as a recruiter through recruiter() and reaches
 * the company main screen. From there it publishes, edits, closes, reopens, copies, deletes or
 * shares positions by tapping the real screens. Screens are built by start() with Robolectric's
 * ActivityController and kept in SCREENS so finishRun can destroy them. Results of screens opened
 * for a result are passed back by hand through handBack(). Positions a test only needs as data are
 * posted straight to the server by publish() and publishPartTime(). Assertions check both the
 * texts a screen shows, gathered by texts(), and the records in the server's Store, read under the
 * store's lock by read().
 */
package changsha.com.cn;

import static changsha.com.cn.AppRun.activityOf;
import static changsha.com.cn.AppRun.data;
import static changsha.com.cn.AppRun.post;
import static changsha.com.cn.AppRun.rows;
import static changsha.com.cn.AppRun.text;
import static changsha.com.cn.AppRun.type;
import static changsha.com.cn.AppRun.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import changsha.com.cn.company.ComVipNewActivity;
import changsha.com.cn.company.CompanyBasicDataActivty;
import changsha.com.cn.company.CompanyCertificationActivity;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.company.ContactListActivity;
import changsha.com.cn.company.EditInputActivity;
import changsha.com.cn.company.ManagerPostActivity;
import changsha.com.cn.company.PartTimeSelectActivity;
import changsha.com.cn.company.PostEditActivity;
import changsha.com.cn.company.SeeResumActivity;
import changsha.com.cn.company.SharePosShowActivity;
import changsha.com.cn.company.UpdatePartTimePosActivity;
import changsha.com.cn.company.UpdatePosActivity;
import changsha.com.cn.company.UserDetailActivity;
import changsha.com.cn.company.fragment.CompanyTabThreeFragment;
import changsha.com.cn.user.activity.PartPoscateActivity;
import changsha.com.cn.user.activity.PosTypeShowActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;
import server.Store;
import welvivo.com.cn.view.WheelPicker;

/**
 * A recruiter publishes and manages positions, each job run from the
 * recruiter's sign-in as the app joins the screens, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ManagePositionsJobsTest {

    /**
     * Runs after every test. SCREENS is static, so without this teardown the activities of one
     * test would stay alive into the next one.
     */
    @After
    public void finishRun() {
        AppRun.finish();
        // the screens close, as the app's do in the end (their fragments leave the event bus)
        for (ActivityController<?> screen : SCREENS.values()) {
            // Every controller was left resumed by setup() in start(), so each one is stepped down
            // through pause, stop and destroy in that order. Screens that had already finished are
            // destroyed the same way.
            screen.pause().stop().destroy();
        }
        // Emptied so the static map holds no activity of a test that has ended.
        SCREENS.clear();
    }

    /**
     * Publishes a first full-time position through the form, checks the fields the server stored,
     * then edits it from its own page and checks that the record was updated in place.
     */
    @Test
    public void publishAndEditAFullTimePosition() {
        // The company was just made and has no position yet, so the same publish_lay tap that
        // manager() uses to reach the manager opens the editor here instead.
        View me = meTab(recruiter("13612000101"));
        me.findViewById(R.id.publish_lay).performClick(); // no position yet: the editor opens
        UpdatePosActivity form = next(activityOf(me), UpdatePosActivity.class);
        // Saving the empty form is refused, and the toast asks for the category, so no request
        // reaches the server.
        form.findViewById(R.id.save).performClick();
        assertEquals("请选择职位类别", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.pos_cate_view).performClick();
        // Picking a category also fills the position name field with the category's name, which is
        // checked before the name is typed over.
        category(next(form, PosTypeShowActivity.class), "Android开发");
        assertEquals("Android开发", text(form, R.id.pos_name_txt));
        type(form, R.id.pos_name_txt, "Android工程师");
        // The wheels show "8K" and "12K", but the stored latestSalary and highestSalary below are
        // the bare numbers "8" and "12".
        range(form, R.id.salary_view, "8K", "12K");
        choose(form, R.id.work_year_view, "3-5年");
        choose(form, R.id.degree_view, "本科");
        form.findViewById(R.id.pos_desc_view).performClick();
        write(form, "负责App开发");
        AppRun.shot(form, "manage-positions-full-time-form");
        form.findViewById(R.id.save).performClick();
        // A valid save leads on to the manager of positions, not back to the "me" tab.
        ManagerPostActivity manager = next(form, ManagerPostActivity.class);
        // positions() lists oldest first, and this is the boss's only position, so it is at index
        // 0.
        Map<String, Object> p = positions().get(0);
        assertEquals("Android工程师", p.get("postName"));
        assertEquals("10102", p.get("postTypeId"));
        assertEquals("8", p.get("latestSalary"));
        assertEquals("12", p.get("highestSalary"));
        assertEquals("3", p.get("workYearRan"));
        assertEquals("50", p.get("degreeId"));
        assertEquals("负责App开发", p.get("postDuty"));
        assertEquals("2", p.get("posStatus"));
        // Tab 0 of the full-time pager; list() waits until the tab has refreshed from the server
        // before returning it.
        RecyclerView list = list(manager, 0);
        AppRun.waitFor("the position listed", () -> texts(list).contains("Android工程师"));
        AppRun.shot(manager, "manage-positions-managed");

        // edit it from its page
        PostEditActivity mine = open(row(list, 0), PostEditActivity.class);
        // The page shows the salary in lower case, "8k-12k", although the wheels showed "8K" and
        // "12K".
        AppRun.waitFor("the position", () -> texts(mine).contains("8k-12k"));
        // The edit screen is opened for a result, so only its Intent is taken here and start()
        // builds it. handBack() later feeds its result to the page.
        Intent started = tapFor(mine, R.id.pos_edit_view);
        UpdatePosActivity edit = start(started, UpdatePosActivity.class);
        assertEquals("Android工程师", text(edit, R.id.pos_name_txt));
        assertEquals("3-5年", text(edit, R.id.work_year_txt));
        type(edit, R.id.pos_name_txt, "高级Android工程师");
        range(edit, R.id.salary_view, "15K", "25K");
        edit.findViewById(R.id.save).performClick();
        // Saving goes through a server request, so the screen finishes only after the answer
        // arrives.
        AppRun.waitFor("the change saved", edit::isFinishing);
        assertEquals("职位修改成功", ShadowToast.getTextOfLatestToast());
        // Passing the result back makes the page read the position again, which the last wait
        // checks.
        handBack(mine, started, edit);
        // Editing changes the existing record: there is still one position, now with the new name
        // and salary.
        assertEquals(1, positions().size());
        assertEquals("高级Android工程师", positions().get(0).get("postName"));
        assertEquals("15", positions().get(0).get("latestSalary"));
        AppRun.waitFor("the page read again", () -> texts(mine).contains("高级Android工程师"));
        AppRun.shot(mine, "manage-positions-my-full-time-position");
    }

    /**
     * Publishes a part-time position through the form, covering category templates, pay,
     * settlement and schedule, then edits its pay from its page.
     */
    @Test
    public void publishAndEditAPartTimePosition() {
        CompanyMainActivity main = recruiter("13612000102");
        // A full-time position posted first means the "me" tab opens the manager rather than the
        // editor. It also sits at index 0, which pushes the part-time one to index 1.
        publish(userId(), "Android工程师");
        ManagerPostActivity manager = manager(main);
        // After this switch the full-time pager is hidden, so list() falls back to
        // part_time_viewpager.
        manager.findViewById(R.id.comm_top_bar_mid_text2).performClick(); // 兼职
        Intent started = tapFor(manager, R.id.comm_top_bar_right_btn);
        UpdatePartTimePosActivity form = start(started, UpdatePartTimePosActivity.class);
        form.findViewById(R.id.save).performClick();
        assertEquals("请选择职位类别", ShadowToast.getTextOfLatestToast());

        // the category, and its description templates
        Intent picking = tapFor(form, R.id.pos_cate_view);
        // The category screen is opened for a result and fills its chips from the server; the
        // first chip must be the job whose name is checked on the form.
        PartPoscateActivity cates = start(picking, PartPoscateActivity.class);
        ViewGroup chips = cates.findViewById(R.id.wel_part);
        AppRun.waitFor("the part-time jobs", () -> texts(chips).contains("传单派发"));
        chips.getChildAt(0).findViewById(R.id.text_left_title).performClick();
        handBack(form, picking, cates);
        assertEquals("传单派发", text(form, R.id.pos_cate_txt));
        // The templates for this category are read straight from the store under the key
        // "positionTemplates". "90101" is the jobsortId the saved position carries below.
        List<String> templates = read(() -> AppRun.server().store().<Map<String, List<String>>>ref("positionTemplates").get("90101"));
        // Choosing a category fills the duty text with that category's first template. The next
        // tap swaps in the second one, which is what gets saved as postDuty.
        AppRun.waitFor("the first template", () -> templates.get(0).equals(text(form, R.id.job_edit_txt)));
        form.findViewById(R.id.job_req_txt).performClick(); // 换一换
        assertEquals(templates.get(1), text(form, R.id.job_edit_txt));

        // pay, settlement, schedule
        type(form, R.id.pos_name_txt, "周末传单派发");
        type(form, R.id.salary_txt, "120");
        choose(form, R.id.salary_type_txt, "天");
        choose(form, R.id.salary_settlement_view, "周结");
        Intent timing = tapFor(form, R.id.time_view);
        PartTimeSelectActivity schedule = start(timing, PartTimeSelectActivity.class);
        // Long-term and weekend work are chosen first with no time of day, so the confirm button
        // is refused with a toast.
        schedule.findViewById(R.id.type_long).performClick();
        schedule.findViewById(R.id.free_time).performClick();
        schedule.findViewById(R.id.comm_top_bar_right_btn).performClick();
        assertEquals("请选择至少一个工作时间段", ShadowToast.getTextOfLatestToast());
        // After the day shift is added, confirming finishes the schedule screen. The form then
        // shows a summary of the three choices, each followed by a space, trailing one included.
        schedule.findViewById(R.id.day).performClick();
        AppRun.shot(schedule, "manage-positions-schedule");
        schedule.findViewById(R.id.comm_top_bar_right_btn).performClick();
        handBack(form, timing, schedule);
        assertEquals("长期兼职 双休日 白班 ", text(form, R.id.time_xt));
        type(form, R.id.people_num_xt, "5");
        choose(form, R.id.sex_view, "女");
        AppRun.shot(form, "manage-positions-part-time-form");
        form.findViewById(R.id.save).performClick();
        // The part-time save is also a server request, so the wait is on the form finishing.
        AppRun.waitFor("published", form::isFinishing);
        handBack(manager, started, form);

        // Index 1 because the full-time position posted at the start of the test is the older
        // record.
        Map<String, Object> p = positions().get(1);
        assertEquals("周末传单派发", p.get("postName"));
        assertEquals("90101", p.get("jobsortId"));
        // The form stores workType "2" for part-time, where the full-time helper posts "1".
        assertEquals("2", p.get("workType"));
        assertEquals("120", p.get("salaryPt"));
        assertEquals("2", p.get("salaryPtUnit"));
        assertEquals("2", p.get("settleStyle"));
        assertEquals("2", p.get("parttimeType"));
        assertEquals("3", p.get("workDateType"));
        assertEquals("1", p.get("whiteWorkFlag"));
        assertEquals("09:00", p.get("whiteWorkTimeStart"));
        assertEquals("5", p.get("peopleNum"));
        assertEquals("2", p.get("reqSex"));
        assertEquals(templates.get(1), p.get("postDuty"));
        assertEquals("6", p.get("posStatus")); // waits to be opened
        // Tab 2 of the part-time pager, the tab that lists positions stored with status "6".
        RecyclerView waiting = list(manager, 2);
        AppRun.waitFor("the position under 待开放", () -> texts(waiting).contains("周末传单派发"));
        // The list row shows the pay unit picked on the wheel, per day.
        assertTrue(texts(waiting).contains("元/天"));
        AppRun.shot(manager, "manage-positions-waiting");

        // edit it from its page
        PostEditActivity mine = open(row(waiting, 0), PostEditActivity.class);
        // The page has loaded once it shows the settlement line, which also proves the settlement
        // chosen on the form was stored.
        AppRun.waitFor("the position", () -> texts(mine).contains("结算方式：周结"));
        Intent editing = tapFor(mine, R.id.pos_edit_view);
        UpdatePartTimePosActivity edit = start(editing, UpdatePartTimePosActivity.class);
        assertEquals("周末传单派发", text(edit, R.id.pos_name_txt));
        assertEquals("周结", text(edit, R.id.salary_settlement_txt));
        type(edit, R.id.salary_txt, "150");
        edit.findViewById(R.id.save).performClick();
        AppRun.waitFor("the change saved", edit::isFinishing);
        handBack(mine, editing, edit);
        // Only the pay changed; parttimeType is checked to show the edit kept the schedule fields
        // already stored.
        assertEquals("150", positions().get(1).get("salaryPt"));
        assertEquals("2", positions().get(1).get("parttimeType"));
        AppRun.waitFor("the page read again", () -> texts(mine).contains("150"));
        AppRun.shot(mine, "manage-positions-my-part-time-position");
    }

    /**
     * Closes, reopens and deletes positions from the manager's status tabs, then copies the one
     * that is left into a new position.
     */
    @Test
    public void managePositionsByStatus() {
        CompanyMainActivity main = recruiter("13612000103");
        publish(userId(), "Java开发");
        publish(userId(), "测试工程师");
        ManagerPostActivity manager = manager(main);
        RecyclerView all = list(manager, 0);
        // The wait already proves two rows; the assertion repeats it as a plain check.
        AppRun.waitFor("both positions", () -> rows(all) == 2);
        assertEquals(2, rows(all));

        // close the newest (listed first), then find it under 已关闭
        row(all, 0).findViewById(R.id.iv_select).performClick();
        AppRun.waitFor("closed", () -> "修改职位状态成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", positions().get(1).get("posStatus"));
        AppRun.waitFor("shown closed", () -> texts(row(all, 0)).contains("已关闭"));
        // Tab 4 lists closed positions; only the one just closed may appear there.
        RecyclerView closed = list(manager, 4);
        AppRun.waitFor("under 已关闭", () -> texts(closed).contains("测试工程师") && !texts(closed).contains("Java开发"));
        AppRun.shot(manager, "manage-positions-closed");
        // opened again it waits for review
        row(closed, 0).findViewById(R.id.iv_select).performClick();
        // Reopening stores "0" rather than the "2" given to a newly published full-time position.
        AppRun.waitFor("opened again", () -> "0".equals(positions().get(1).get("posStatus")));
        AppRun.waitFor("no longer closed", () -> rows(closed) == 0);

        // delete the other one
        RecyclerView open = list(manager, 1);
        AppRun.waitFor("under 开放中", () -> texts(open).contains("Java开发"));
        row(open, 0).findViewById(R.id.tv_delete).performClick();
        AppRun.waitFor("deleted", () -> "删除职位成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting removes the record from the store, not only from the list.
        assertEquals(1, positions().size());
        AppRun.waitFor("gone from 开放中", () -> rows(open) == 0);

        // copy the remaining one: the copy is a new position
        RecyclerView left = list(manager, 0);
        AppRun.waitFor("one left", () -> rows(left) == 1 && texts(left).contains("测试工程师"));
        // tv_copy opens the full-time form, filled in from the copied position, for a result.
        Intent copying = tapFor(row(left, 0).findViewById(R.id.tv_copy));
        UpdatePosActivity copy = start(copying, UpdatePosActivity.class);
        AppRun.waitFor("the copy filled in", () -> "测试工程师".equals(text(copy, R.id.pos_name_txt)));
        // With the copied name cleared, saving is refused with a toast asking for the name, so the
        // copy is not saved.
        type(copy, R.id.pos_name_txt, "");
        copy.findViewById(R.id.save).performClick();
        assertEquals("请输入职位名称", ShadowToast.getTextOfLatestToast());
        type(copy, R.id.pos_name_txt, "自动化测试工程师");
        copy.findViewById(R.id.save).performClick();
        AppRun.waitFor("the copy saved", copy::isFinishing);
        handBack(manager, copying, copy);
        // The copy is a new, newer record at index 1, and the original at index 0 keeps its name.
        assertEquals(2, positions().size());
        assertEquals("自动化测试工程师", positions().get(1).get("postName"));
        assertEquals("测试工程师", positions().get(0).get("postName"));
        AppRun.waitFor("the copy listed", () -> texts(left).contains("自动化测试工程师"));
        AppRun.shot(manager, "manage-positions-copied");
    }

    /**
     * Copies a part-time position after opening the age picker and closing it without confirming,
     * and checks that the saved age range matches what the form shows.
     */
    @Test
    public void copyAPartTimePositionWithTheAgePickerClosed() {
        CompanyMainActivity main = recruiter("13612000107");
        publishPartTime(userId(), "促销员");
        ManagerPostActivity manager = manager(main);
        manager.findViewById(R.id.comm_top_bar_mid_text2).performClick(); // 兼职
        RecyclerView waiting = list(manager, 2);
        // A part-time position posted directly is stored waiting to be opened, so it shows under
        // tab 2 of the part-time pager.
        AppRun.waitFor("under 待开放", () -> rows(waiting) == 1);
        Intent copying = tapFor(row(waiting, 0).findViewById(R.id.tv_copy));
        UpdatePartTimePosActivity copy = start(copying, UpdatePartTimePosActivity.class);
        AppRun.waitFor("the copy filled in", () -> "促销员".equals(text(copy, R.id.pos_name_txt)));
        copy.findViewById(R.id.age_view).performClick();
        // The picker is closed with its close button; whatever age text the form shows afterwards
        // must be the one that gets saved.
        AppRun.dialog().findViewById(R.id.close).performClick(); // closed without 确定
        type(copy, R.id.pos_name_txt, "周末促销员");
        copy.findViewById(R.id.save).performClick();
        AppRun.waitFor("the copy saved", copy::isFinishing);
        // The original part-time position keeps its name after the copy is saved.
        assertEquals("促销员", positions().get(0).get("postName"));
        Map<String, Object> p = positions().get(1);
        // The form's age text must equal the stored bounds in the form "<min>岁 - <max>岁", so the
        // closed picker left form and record agreeing.
        assertEquals(text(copy, R.id.age_txt), p.get("reqAgeMin") + "岁 - " + p.get("reqAgeMax") + "岁");
    }

    /**
     * Two seekers view a position and one of them starts a chat about it. The position's page then
     * shows the counts and opens the lists of who chatted and who viewed.
     */
    @Test
    public void seeWhoChattedWithAndViewedMyPosition() {
        String anna = seeker("13612000114", "李同学");
        String ben = seeker("13612000124", "王同学");
        CompanyMainActivity main = recruiter("13612000104");
        String posId = publish(userId(), "产品经理");
        // The boss's chat name is read from the store so the friend request below can name it.
        String bossIm = read(() -> String.valueOf(AppRun.server().store().user(userId()).get("bossImName")));
        // what the seekers' apps post: both view the position, one starts a chat about it
        for (String seeker : new String[] {anna, ben}) {
            // The same request a seeker's app posts is sent for each seeker, with operateType "1".
            post("/boss/saveBossHistory.do", "personId", seeker, "bossId", userId(), "posId", posId, "operateType", "1");
        }
        String annaIm = read(() -> String.valueOf(AppRun.server().store().user(anna).get("seekerImName")));
        // Only the first seeker sends a friend request about this position, so one contact and two
        // views are expected.
        post("/friends/saveMakeFriends.do", "easemobUserName", annaIm, "friendUserName", bossIm, "posId", posId);

        RecyclerView all = list(manager(main), 0);
        PostEditActivity mine = open(row(all, 0), PostEditActivity.class);
        // The contact count loads from the server, so the test waits for it; the viewer count is
        // asserted once it has arrived.
        AppRun.waitFor("the counts", () -> "1人".equals(text(mine, R.id.contact_count)));
        assertEquals("2人", text(mine, R.id.see_count));
        AppRun.shot(mine, "manage-positions-my-position-contacts");

        ContactListActivity chatted = open(mine.findViewById(R.id.contact_view), ContactListActivity.class);
        RecyclerView people = chatted.findViewById(R.id.lv_contact);
        AppRun.waitFor("who chatted", () -> rows(people) == 1);
        assertTrue(texts(people).contains("李同学"));
        AppRun.shot(chatted, "manage-positions-chatted");
        // Tapping a contact starts UserDetailActivity. Only its Intent is inspected, for the
        // seeker's userId and the position's posId.
        row(people, 0).performClick();
        Intent resume = shadowOf(chatted).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals(anna, resume.getStringExtra("userId"));
        assertEquals(posId, resume.getStringExtra("posId"));

        // Viewers use the same list view id as the contact screen, so the same kind of row check
        // applies.
        SeeResumActivity viewed = open(mine.findViewById(R.id.see_view), SeeResumActivity.class);
        RecyclerView viewers = viewed.findViewById(R.id.lv_contact);
        AppRun.waitFor("who viewed", () -> rows(viewers) == 2);
        assertTrue(texts(viewers).contains("李同学"));
        assertTrue(texts(viewers).contains("王同学"));
        AppRun.shot(viewed, "manage-positions-viewed");
    }

    /**
     * Sharing is refused while the position is closed. After the position is opened again, the
     * poster screen shows its details and hands a picture to the WeChat SDK.
     */
    @Test
    public void shareAPositionPoster() {
        CompanyMainActivity main = recruiter("13612000105");
        publish(userId(), "销售代表");
        // The list is taken before any tap and is expected to grow to exactly one request after
        // the share tap.
        List<Object[]> sent = AppRun.weChatRequests();
        PostEditActivity mine = open(row(list(manager(main), 0), 0), PostEditActivity.class);
        AppRun.waitFor("the position", () -> texts(mine).contains("销售代表"));

        // closed, it is not shared
        mine.findViewById(R.id.pos_is_hidden).performClick();
        // Closing asks for confirmation in a dialog, and btn1 confirms it.
        AppRun.dialog().findViewById(R.id.btn1).performClick(); // 确定
        AppRun.waitFor("closed", () -> "1".equals(positions().get(0).get("posStatus")));
        AppRun.waitFor("shown closed", () -> texts(mine).contains("职位·已关闭"));
        mine.findViewById(R.id.comm_top_bar_right_btn).performClick();
        assertEquals("开放中的职位才可以分享哦~", ShadowToast.getTextOfLatestToast());
        // The peek shows that no screen was started, without consuming anything from the started
        // queue.
        assertEquals(null, shadowOf(mine).peekNextStartedActivity());

        // made public again (it waits to be opened), then opened
        mine.findViewById(R.id.tv_open_pos).performClick();
        AppRun.waitFor("waiting to open", () -> "6".equals(positions().get(0).get("posStatus")));
        AppRun.waitFor("shown waiting", () -> "开放职位".equals(text(mine, R.id.tv_open_pos)));
        mine.findViewById(R.id.tv_open_pos).performClick();
        AppRun.waitFor("open", () -> "2".equals(positions().get(0).get("posStatus")));
        AppRun.waitFor("shown open", () -> texts(mine).contains("职位·招聘中"));

        SharePosShowActivity poster = open(mine.findViewById(R.id.comm_top_bar_right_btn), SharePosShowActivity.class);
        assertTrue(texts(poster).contains("销售代表"));
        assertTrue(texts(poster).contains("湘江科技"));
        assertTrue(texts(poster).contains("张经理"));
        // The code image is loaded after the screen opens, so the wait is on isCode() rather than
        // on any drawable at all.
        AppRun.waitFor("the poster's code", () -> isCode(((ImageView) poster.findViewById(R.id.iv_xiao_code)).getDrawable()));
        AppRun.shot(poster, "manage-positions-poster");
        poster.findViewById(R.id.wechat_share).performClick();
        AppRun.waitFor("the picture handed to WeChat", () -> sent.size() == 1);
        // Each captured entry is an array whose first element is the request; it must target a
        // chat session with an image object.
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0)[0];
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
    }

    /**
     * Checks what stops a recruiter from publishing: the free allowance of three positions, the
     * VIP offer for opening a part-time position, and a certification that was turned down.
     */
    @Test
    public void publishingGates() {
        CompanyMainActivity main = recruiter("13612000106");
        // Three positions posted directly fill the free allowance before the manager is opened.
        for (String name : new String[] {"店长", "店员", "仓管"}) {
            publish(userId(), name);
        }
        ManagerPostActivity manager = manager(main);
        // the free allowance is used up: the manager says so, and publishing leads to VIP
        AppRun.waitFor("the allowance's tip", () -> AppRun.dialog() != null);
        assertTrue(texts(AppRun.dialog().getWindow().getDecorView()).contains("您发布的在招职位已达3个"));
        AppRun.dialog().findViewById(R.id.btn1).performClick();
        // The form checks with the server when it opens. Answering the dialog with btn2 starts the
        // VIP screen and finishes the form.
        UpdatePosActivity form = start(tapFor(manager, R.id.comm_top_bar_right_btn), UpdatePosActivity.class);
        AppRun.waitFor("the check's answer", () -> AppRun.dialog() != null);
        AppRun.shot(form, "manage-positions-vip-gate");
        AppRun.dialog().findViewById(R.id.btn2).performClick(); // 马上去
        assertEquals(ComVipNewActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());

        // a part-time position can be made, but not opened
        manager.findViewById(R.id.comm_top_bar_mid_text2).performClick();
        Intent started = tapFor(manager, R.id.comm_top_bar_right_btn);
        UpdatePartTimePosActivity part = start(started, UpdatePartTimePosActivity.class);
        AppRun.waitFor("the check's answer", () -> AppRun.dialog() != null);
        // On the part-time form the same check's dialog is answered with btn1, which finishes the
        // form.
        AppRun.dialog().findViewById(R.id.btn1).performClick(); // 再看看: the screen closes
        assertTrue(part.isFinishing());
        // Posting directly still saves a part-time position over the allowance, stored waiting to
        // be opened.
        String partId = publishPartTime(userId(), "促销员");
        RecyclerView toOpen = list(manager, 2);
        AppRun.waitFor("under 待开放", () -> rows(toOpen) == 1);
        PostEditActivity waiting = open(row(toOpen, 0), PostEditActivity.class);
        AppRun.waitFor("waiting to open", () -> "开放职位".equals(text(waiting, R.id.tv_open_pos)));
        // Trying to open it offers VIP instead, with the position's posId as an extra, and the
        // stored status stays "6".
        waiting.findViewById(R.id.tv_open_pos).performClick();
        AppRun.waitFor("VIP offered", () -> shadowOf(waiting).peekNextStartedActivity() != null);
        Intent vip = shadowOf(waiting).getNextStartedActivity();
        assertEquals(ComVipNewActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(partId, vip.getStringExtra("posId"));
        assertEquals("6", read(() -> String.valueOf(AppRun.server().store().find("positions", "posId", partId).get("posStatus"))));

        // with a VIP there is no limit; a certification turned down stops publishing
        Store store = AppRun.server().store();
        // Writes to the store are made under its lock, the same one read() holds, so the server
        // never sees a half-made change.
        synchronized (store) {
            store.insert("bossVips", "id", Store.row("userId", userId(), "vipName", "黄金会员", "endDate", "2099-12-31"));
        }
        manager.findViewById(R.id.comm_top_bar_mid_text).performClick(); // 全职
        UpdatePosActivity allowed = start(tapFor(manager, R.id.comm_top_bar_right_btn), UpdatePosActivity.class);
        // With a VIP row for the boss, no dialog appears within this wait and the save button
        // stays clickable.
        AppRun.idle(500);
        assertEquals(null, AppRun.dialog());
        assertTrue(allowed.findViewById(R.id.save).isClickable());
        synchronized (store) {
            // A certification with bossStatus 3 and a reason is set on the company. The next
            // form's check then answers with a dialog whose btn2 leads to
            // CompanyCertificationActivity.
            store.find("companies", "userId", userId()).put("authRealBoss", Store.row("bossStatus", 3, "checkReason", "营业执照不清晰"));
        }
        UpdatePosActivity refused = start(tapFor(manager, R.id.comm_top_bar_right_btn), UpdatePosActivity.class);
        AppRun.waitFor("the check's answer", () -> AppRun.dialog() != null);
        AppRun.dialog().findViewById(R.id.btn2).performClick();
        assertEquals(CompanyCertificationActivity.class.getName(),
                shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- shared steps ----------------------------------------------------------------------

    /** The manager of my positions, opened from the "me" tab (the boss has a position already). */
    private static ManagerPostActivity manager(CompanyMainActivity main) {
        // The "me" tab is shown first. With a position already stored, publish_lay leads to the
        // manager instead of the editor.
        View me = meTab(main);
        me.findViewById(R.id.publish_lay).performClick();
        return next(main, ManagerPostActivity.class);
    }

    /** A full-time position, as UpdatePosActivity saves one; returns its posId. */
    private static String publish(String bossId, String name) {
        // Posts the same fields the full-time form saves, with a fixed category, salary 10 to 15
        // and a duty built from the name. The posId comes from the answer's data.
        return data(post("/position/new/savePosition.do", "userId", bossId, "postName", name, "postTypeId", "10102",
                "workType", "1", "latestSalary", "10", "highestSalary", "15", "workYearRan", "3", "degreeId", "50",
                "cityId", "180103", "cityName", "长沙", "postDuty", name + "，负责门店工作")).optString("posId");
    }

    /** A part-time position, as UpdatePartTimePosActivity saves one (it waits to be opened); returns its posId. */
    private static String publishPartTime(String bossId, String name) {
        // Posts the fields the part-time form saves, with jobsortId "90102", day pay of 100 and a
        // day-shift schedule.
        return data(post("/position/new/savePosition.do", "userId", bossId, "postName", name, "jobsortId", "90102",
                "workType", "2", "cityId", "180103", "cityName", "长沙", "salaryPt", "100", "salaryPtUnit", "2",
                "settleStyle", "1", "reqSex", "0", "peopleNum", "3", "parttimeType", "2", "workDateType", "3",
                "whiteWorkFlag", "1", "blackWorkFlag", "0", "postDuty", name)).optString("posId");
    }

    /** A seeker with a resume, made through the paths the app's sign-up and resume forms post; returns the userId. */
    private static String seeker(String mobile, String name) {
        AppRun.server();
        // Sign-up needs the code sent by SMS; lastSmsCode reads the code the replacement server
        // recorded for this mobile.
        post("/message/sendMessageForNew.do", "mobile", mobile);
        post("/user/userRegister.do", "mobile", mobile, "password", AppRun.PASSWORD, "securityCode",
                ReplacementServer.lastSmsCode(mobile));
        // Logging in after registering is what yields the seeker's userId, which the resume post
        // and the callers need.
        String userId = data(post("/user/userLogin.do", "mobile", mobile, "password", AppRun.PASSWORD)).optString("userId");
        // The resume gives the seeker a name, which the contact and viewer lists in the chat test
        // display.
        post("/resume/saveMyResumeByOne.do", "userId", userId, "userName", name, "workYear", "2018", "userSexId", "1",
                "userDegreeId", "50", "degreeName", "本科", "workType", "1", "expectCityId", "1801", "cityName", "长沙",
                "secondExpectCityId", "", "secondCityName", "", "jobIntentionId", "10102", "expectSalary", "15",
                "workStatusId", "1", "email", mobile + "@mail.example");
        return userId;
    }

    /** A recruiter who has just made the company in the first step, on the company main screen. */
    private static CompanyMainActivity recruiter(String mobile) {
        // signIn returns the Intent the sign-in leads to; start() asserts it targets the company's
        // basic data form before building it.
        CompanyBasicDataActivty form = start(AppRun.signIn(mobile, "2", false), CompanyBasicDataActivty.class);
        type(form, R.id.name, "张经理");
        type(form, R.id.company_position, "人事经理");
        type(form, R.id.company_for_short, "湘江科技");
        type(form, R.id.company_email, "hr@xiangjiang.example");
        // The first step of company data leads to the company main screen, which is returned
        // created and resumed.
        form.findViewById(R.id.nextBtn_one).performClick();
        return next(form, CompanyMainActivity.class);
    }

    /** The "me" tab, chosen and filled from the server; returns its view. */
    private static View meTab(CompanyMainActivity main) {
        // Every time the tab is reached, a prompt to complete the company's information is shown
        // first. The prompt is dismissed, not answered.
        AppRun.waitFor("the prompt to complete the information", () -> AppRun.dialog() != null);
        AppRun.dialog().dismiss();
        main.findViewById(R.id.main_tab_2).performClick();
        AppRun.idle(100);
        // The tab's view comes from the CompanyTabThreeFragment attached to the main screen;
        // fragment() fails if it is not there.
        View me = fragment(main, CompanyTabThreeFragment.class).getView();
        // com_txt stays empty until the tab's server data arrives, so its text marks the tab as
        // filled.
        AppRun.waitFor("the me tab's data", () -> !((TextView) me.findViewById(R.id.com_txt)).getText().toString().isEmpty());
        return me;
    }

    /** The list of the manager's status tab (of the full-time or part-time pager shown), once it has refreshed. */
    private static RecyclerView list(ManagerPostActivity manager, int tab) {
        // Only one of the two pagers is shown at a time. isShown picks whichever the manager's
        // full-time or part-time switch left visible.
        AppRun.idle(300);
        ViewPager pager = manager.findViewById(R.id.viewpager);
        if (!pager.isShown()) {
            pager = manager.findViewById(R.id.part_time_viewpager);
        }
        pager.setCurrentItem(tab);
        AppRun.idle(300);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh_layout);
        // Called before and after the refresh wait: first so the requests the tab switch made are
        // done, then for any requests made while the refresh was handled.
        answered();
        AppRun.waitFor("the tab refreshed", () -> refresh.getState() == RefreshState.None);
        answered();
        return page.findViewById(R.id.recycleview);
    }

    /** Waits until every request the app has made is answered and the answers are handled. */
    private static void answered() {
        // The app uses two HTTP libraries, each with its own OkHttp client. The answers count as
        // handled only when neither dispatcher has a call running or queued.
        AppRun.waitFor("the answers", () -> {
            for (okhttp3.OkHttpClient client : new okhttp3.OkHttpClient[] {
                    OkHttpUtils.getInstance().getOkHttpClient(), OkGo.getInstance().getOkHttpClient()}) {
                if (client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0) {
                    return false;
                }
            }
            return true;
        });
        // Lets the main thread run the callbacks that apply the answers to the views.
        AppRun.idle(300);
    }

    /**
     * Returns the first attached fragment of the class and throws AssertionError if there is none.
     */
    private static Fragment fragment(androidx.fragment.app.FragmentActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /**
     * Maps each built screen to its controller so finishRun can drive every screen's lifecycle to
     * the end.
     */
    private static final Map<Activity, ActivityController<?>> SCREENS = new HashMap<>();

    /**
     * Asserts the Intent targets the expected class, then builds and sets the screen up through
     * create, start and resume, registers it for teardown and lets it settle.
     */
    private static <T extends Activity> T start(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        SCREENS.put(controller.get(), controller);
        AppRun.idle(300);
        return controller.get();
    }

    /** The screen the activity opened, created and resumed. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The peek waits without consuming. getNextStartedActivity then takes the Intent off the
        // queue, so a later call sees the next start.
        AppRun.waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity(), cls);
    }

    /** Taps the view and returns the screen it opened. */
    private static <T extends Activity> T open(View tapped, Class<T> cls) {
        // Opens a screen started plainly. Screens opened for a result go through tapFor and start
        // instead, so their result can be handed back.
        tapped.performClick();
        return next(activityOf(tapped), cls);
    }

    /** Taps the view and returns what it started (a screen opened for a result), not yet created. */
    private static Intent tapFor(View tapped) {
        // The activity is resolved before the click, because the tapped view's screen may finish
        // while handling it.
        Activity from = activityOf(tapped);
        tapped.performClick();
        AppRun.waitFor("a screen started", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static Intent tapFor(Activity activity, int id) {
        return tapFor(activity.findViewById(id));
    }

    /** The row of the list at the position, laid out. */
    private static View row(RecyclerView list, int position) {
        // Scrolls on every try, since the row's holder exists only once the list has laid that
        // position out.
        AppRun.waitFor("row " + position, () -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands the result of the screen opened for a result back to the one that opened it. */
    private static void handBack(Activity opener, Intent started, Activity child) {
        // The child must have finished. Its result code and Intent, as Robolectric recorded them,
        // are delivered to the opener as the answer to the started Intent.
        assertTrue(child.isFinishing());
        shadowOf(opener).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRun.idle(100);
    }

    /** Writes the text into the EditInputActivity the screen opened for a result, and hands it back. */
    private static void write(Activity opener, String text) {
        // The Intent is consumed here, so the caller must not have taken it already.
        AppRun.waitFor("the editor", () -> shadowOf(opener).peekNextStartedActivity() != null);
        Intent started = shadowOf(opener).getNextStartedActivity();
        EditInputActivity input = start(started, EditInputActivity.class);
        type(input, R.id.resume_name2, text);
        input.findViewById(R.id.save).performClick();
        handBack(opener, started, input);
    }

    /** Picks the category in PosTypeShowActivity (first group's list). */
    private static void category(PosTypeShowActivity types, String name) {
        // Only the first group's inner list is searched, and a row is clicked once its texts
        // contain the name. If no row matches, AssertionError is thrown.
        RecyclerView groups = types.findViewById(R.id.recycleview_rt);
        AppRun.waitFor("the categories", () -> rows(groups) > 0);
        RecyclerView items = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycleview);
        AppRun.idle(100);
        // Each row is scrolled to and given a moment to lay out, because rows off screen have no
        // holder to read.
        for (int i = 0; i < rows(items); i++) {
            items.scrollToPosition(i);
            AppRun.idle(50);
            RecyclerView.ViewHolder row = items.findViewHolderForAdapterPosition(i);
            if (row != null && texts(row.itemView).contains(name)) {
                row.itemView.performClick();
                AppRun.idle(100);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /** Taps the row, turns the picker that opens to the item showing the text and confirms. */
    private static void choose(Activity activity, int row, String text) {
        // Taps the row, waits for its single-wheel picker to open, turns the wheel to the text and
        // confirms with save.
        activity.findViewById(row).performClick();
        AppRun.idle(100);
        Dialog sheet = AppRun.dialog();
        assertNotNull("a picker", sheet);
        AppRun.idle(600); // the picker turns to the current choice after 500 ms
        turn((WheelPicker) sheet.findViewById(R.id.picker_view), text);
        sheet.findViewById(R.id.save).performClick();
        AppRun.idle(100);
    }

    /** Taps the row and chooses both ends of the range on the two wheels that open. */
    private static void range(Activity activity, int row, String low, String high) {
        // Like choose(), but the sheet has a left wheel for the low end and a right wheel for the
        // high end, turned in that order before save.
        activity.findViewById(row).performClick();
        AppRun.idle(100);
        Dialog sheet = AppRun.dialog();
        assertNotNull("a picker", sheet);
        AppRun.idle(600);
        turn((WheelPicker) sheet.findViewById(R.id.picker_lf), low);
        turn((WheelPicker) sheet.findViewById(R.id.picker_rt), high);
        sheet.findViewById(R.id.save).performClick();
        AppRun.idle(100);
    }

    /** Drags the wheel slowly until the item showing the text rests in the middle. */
    private static void turn(WheelPicker wheel, String text) {
        // Finds the index of the text among the wheel's items. With no break, a repeated text
        // resolves to its last position.
        List<?> items = AppRun.wheelItems(wheel);
        int target = -1;
        for (int i = 0; i < items.size(); i++) {
            if (String.valueOf(items.get(i)).equals(text)) {
                target = i;
            }
        }
        assertTrue(text + " is not on the wheel: " + items, target >= 0);
        // Each item is taken as 42dp high. At this test's xhdpi density of 2 that is 84 px.
        int itemHeight = (int) (42 * wheel.getResources().getDisplayMetrics().density);
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // A positive distance means the target is further down the list, so the finger moves up.
        // Example: from item 2 to item 5 the distance is 3 * 84 = 252 px.
        float distance = (target - wheel.getSelectedItemPosition()) * itemHeight;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The drag is split into 20 moves, each 1000 ms apart, so the finger moves slowly. In the
        // example each move is 12.6 px.
        for (int step = 1; step <= 20; step++) {
            t += 1000;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - distance * step / 20, 0));
        }
        // The finger lifts at the final point, with the same 1000 ms gap as the moves.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - distance, 0));
        // The wait and the two computeScroll calls let the wheel finish any settling scroll before
        // its selected position is compared with the text.
        AppRun.idle(800);
        wheel.computeScroll();
        wheel.computeScroll();
        assertEquals(text, String.valueOf(items.get(wheel.getSelectedItemPosition())));
    }

    /**
     * Reads from the window's decor view, so the whole screen's texts are included.
     */
    private static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Every text shown under the view, one a line. */
    private static String texts(View view) {
        // Depth-first in layout order, skipping TextViews that are not shown. EditText extends
        // TextView, so typed field values are included too.
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * The store is held locked while the query runs, the same lock the tests take for writes. The
     * returned object is read by callers after the lock is released.
     */
    private static <T> T read(Supplier<T> query) {
        Store store = AppRun.server().store();
        synchronized (store) {
            return query.get();
        }
    }

    /** The signed-in boss's positions on the server, oldest first. */
    private static List<Map<String, Object>> positions() {
        // Filters the store's positions by the signed-in boss's userId.
        return read(() -> AppRun.server().store().findAll("positions", "userId", userId()));
    }

    /** Whether the picture is a QR code (black modules on white), not the placeholder. */
    private static boolean isCode(Drawable picture) {
        // Anything other than a bitmap counts as not yet a code.
        if (!(picture instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) picture).getBitmap();
        int black = 0;
        // Every fourth pixel across and down is sampled, about 2,500 samples for a 200 by 200
        // bitmap. A single pure black sample makes the picture count as a code.
        for (int x = 0; x < bitmap.getWidth(); x += 4) {
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                black += bitmap.getPixel(x, y) == Color.BLACK ? 1 : 0;
            }
        }
        return black > 0;
    }

}
