/*
 * Robolectric tests drive the recruiter side of the app through its real screens against a
 * replacement server, whose Store each test reads and sometimes edits directly. Every test starts
 * the server, seeds job seekers and the recruiter's positions by posting to the same server paths
 * the app's forms use, then taps through activities, waiting on asynchronous work with
 * AppRun.waitFor and saving screenshots with AppRun.shot. Assertions check both what the screens
 * show and the rows left in the store, such as rights counters, visit history, marks, reports and
 * chat pairs. Direct store edits are made while synchronized on the store object. The helpers at
 * the end build seekers and recruiters, grant view rights, refresh the "me" tab and follow each
 * tap to the activity it starts.
 */
package changsha.com.cn;

import static changsha.com.cn.AppRun.data;
import static changsha.com.cn.AppRun.post;
import static changsha.com.cn.AppRun.read;
import static changsha.com.cn.AppRun.shows;
import static changsha.com.cn.AppRun.store;
import static changsha.com.cn.AppRun.text;
import static changsha.com.cn.AppRun.texts;
import static changsha.com.cn.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.SettingsStore;

import changsha.com.cn.company.CommResumeListActivity;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.company.CompanySeeActivity;
import changsha.com.cn.company.DeliveryRecordsActivity;
import changsha.com.cn.company.ManagerPostActivity;
import changsha.com.cn.company.MyContactActivity;
import changsha.com.cn.company.ResumeClassActivity;
import changsha.com.cn.company.ResumeReportActivity;
import changsha.com.cn.company.SearchKeyResumeListActivity;
import changsha.com.cn.company.SearchPartResumeActivity;
import changsha.com.cn.company.UpdatePosActivity;
import changsha.com.cn.company.UserDetailActivity;
import changsha.com.cn.company.entity.UpdatePosEent;
import changsha.com.cn.company.fragment.CompanyTabOneFragment;
import changsha.com.cn.company.fragment.CompanyTabThreeFragment;
import changsha.com.cn.fortuetelling.FortueTellingActivity;
import changsha.com.cn.im.ChatActivity;
import changsha.com.cn.user.activity.CommonWebActivity;
import changsha.com.cn.user.activity.PhotoPreview;
import changsha.com.cn.user.activity.PosTypeShowActivity;
import changsha.com.cn.user.activity.SearchPartActivity;
import changsha.com.cn.user.activity.SearchPosByKeywordActivity;
import changsha.com.cn.user.entity.CompanyConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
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
import server.Store;

/**
 * A boss finds resumes and handles candidates, each job run from a recruiter's
 * sign-in as the app joins the screens, on seekers and positions made here through the server
 * paths the app's own forms post, with what the replacement server keeps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CandidatesJobsTest {

    /**
     * Runs after every test and hands teardown to AppRun.finish, pairing with the AppRun.server()
     * call that opens each test method here.
     */
    @After
    public void finishRun() {
        AppRun.finish();
    }

    @Test
    public void browseRecommendedNewestAndNearbyResumes() {
        AppRun.server();
        // Two seekers with different intention ids: 10102 matches the recruiter's Android position
        // (publish gives it that type id), while 10201 does not, so only the first should appear
        // in the recommended list.
        String android = seeker("13613000011", "李明", "10102");
        seeker("13613000012", "王芳", "10201");
        CompanyMainActivity main = recruiter("13613000111", "Android开发");
        // The home list is reused by the recommended, newest and nearby views below; each click
        // refills this same RecyclerView.
        RecyclerView list = main.findViewById(R.id.lv_contact);

        // recommended for my position: its category and city
        shows(main.findViewById(R.id.pos_list), "Android开发");
        shows(list, "李明");
        // Checked after shows(...) has waited for 李明, so the absence of 王芳 is judged on a filled
        // list rather than an empty one.
        assertFalse(texts(list).contains("王芳"));
        AppRun.shot(main, "candidates-recommended");

        // the newest resumes of the city
        main.findViewById(R.id.rl_new).performClick();
        shows(list, "王芳");
        assertTrue(texts(list).contains("李明"));

        // nearby: the seeker's phone reported where it is; the boss's device knows its place, and
        // the location is explained and allowed (the system's dialog grants it)
        post("/user/updateLonLat.do", "userId", android, "lat", "28.2282", "lon", "112.9388");
        AppRun.locate(28.2000, 112.9400);
        main.findViewById(R.id.near_resume).performClick();
        // The permission is granted before the explanation dialog's allow button is tapped, so the
        // app's permission check passes without a system prompt under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppRun.dialog().findViewById(R.id.btn2).performClick(); // 允许
        shows(list, "距您3.1公里");
        assertTrue(texts(list).contains("李明"));
        AppRun.shot(main, "candidates-nearby");

        // the recommended list of my position, and a resume from it
        CommResumeListActivity recommended = open(main.findViewById(R.id.comm_resume), CommResumeListActivity.class);
        RecyclerView people = recommended.findViewById(R.id.lv_user);
        shows(people, "李明");
        assertEquals("Android开发", text(recommended, R.id.comm_top_bar_mid_text));
        AppRun.shot(recommended, "candidates-recommended-list");
        UserDetailActivity resume = open(row(people, "李明"), UserDetailActivity.class);
        // The userId extra is the seeker id returned at registration, proving the row opened the
        // right resume and not just any detail screen.
        assertEquals(android, resume.getIntent().getStringExtra("userId"));

        // the hot resumes: the most visited first (the visit just made)
        AppRun.waitFor("the visit kept", () -> read(() -> store().find("personalHistory", "personId", android)) != null);
        SearchKeyResumeListActivity hot = open(main.findViewById(R.id.btn_hot), SearchKeyResumeListActivity.class);
        RecyclerView hotList = hot.findViewById(R.id.lv_user);
        shows(hotList, "王芳");
        assertEquals("热门简历", text(hot, R.id.comm_top_bar_mid_text));
        // Order in the flattened text of the list stands for order of rows: 李明 has one visit and
        // 王芳 none, so he is expected first.
        assertTrue(texts(hotList).indexOf("李明") < texts(hotList).indexOf("王芳"));
    }

    @Test
    public void readACandidatesResumeWithPhotosAndAttachment() {
        AppRun.server();
        String seekerId = seeker("13613000031", "李明", "10102");
        // Edits happen under the store's monitor so they do not interleave with other code
        // synchronizing on the same store. A style photo row is added and the resume row gets an
        // attachment.
        synchronized (store()) {
            // The bytes of an existing stored image are reused as the photo's content; keepFile
            // returns the stored path, written into all three photo size fields.
            byte[] png = store().file("banner/web.png");
            String photo = store().keepFile("style", "office.png", png);
            // The userId is inserted as an Integer, parsed from the string id that registration
            // returned.
            store().insert("userStyles", "id", Store.row("userId", Integer.valueOf(seekerId), "styleType", "resume",
                    "photo", photo, "photoMin", photo, "photoMax", photo));
            Map<String, Object> res = store().find("resumes", "userId", seekerId);
            // The attachment fields are put on the map returned by find, which the later check of
            // an /attach/ address relies on being the stored resume row itself.
            res.put("attachPath", store().keepFile("attach", "resume.pdf", "%PDF-1.4 李明".getBytes(StandardCharsets.UTF_8)));
            res.put("attachName", "resume.pdf");
        }
        // A project is added through the path the resume form posts, so "订单中心" can be checked on
        // the detail page alongside the seeded parts.
        post("/project/saveMyProject.do", "userId", seekerId, "projectName", "订单中心", "projectDes", "订单服务拆分",
                "dutyDes", "接口开发", "startTime", "2020", "endTime", "2021");
        CompanyMainActivity main = recruiter("13613000131", "Android开发");
        // The boss id is read from SettingsStore key 2 after sign-in; the store's rows for this
        // recruiter are looked up by it throughout.
        String bossId = SettingsStore.getSetting(main, 2);
        UserDetailActivity resume = open(row(main.findViewById(R.id.lv_contact), "李明"), UserDetailActivity.class);
        View page = resume.getWindow().getDecorView();
        // Waiting for the school name means the resume has loaded; the remaining parts are then
        // checked in one pass without further waits.
        shows(page, "中南大学");
        for (String part : new String[] {"岳麓软件・Android工程师", "Android开发・长沙", "15k", "五年开发经验", "订单中心", "个人风采"}) {
            // The message carries the page's full text, so a failure shows what was rendered
            // instead of only the missing part.
            assertTrue(part + " in " + texts(page), texts(page).contains(part));
        }
        // the boss's visit is kept for the seeker's "who viewed me"
        AppRun.waitFor("the visit kept", () -> read(() -> store().find("personalHistory", "bossId", bossId)) != null);
        assertEquals(seekerId, read(() -> store().find("personalHistory", "bossId", bossId)).get("personId"));
        AppRun.shot(resume, "candidates-resume");

        // a photo, enlarged
        RecyclerView photos = resume.findViewById(R.id.photo_list);
        // The first photo row opens PhotoPreview; its path list starts with the stored office.png,
        // hence the .png ending.
        PhotoPreview preview = open(row(photos, 0), PhotoPreview.class);
        assertTrue(preview.getIntent().getStringArrayListExtra("pathList").get(0).endsWith(".png"));
        // The preview is finished so the resume screen's next started activity is the attachment
        // viewer and not a leftover.
        preview.finish();

        // the attachment: no rights yet, so the app offers to buy them
        resume.findViewById(R.id.see_accsee).performClick();
        assertEquals("您还没有购买简历服务,马上去购买吧~", dialogText(R.id.txt_view));
        AppRun.dialog().findViewById(R.id.btn2).performClick(); // 取消
        // One right is enough here; giveRights creates the rights row and sets its phone-view
        // counter to 1.
        giveRights(bossId, 1);
        resume.findViewById(R.id.see_accsee).performClick();
        CommonWebActivity attachment = next(resume, CommonWebActivity.class);
        // The attachment viewer is a WebView screen; its last loaded URL must point under the
        // server's /attach/ path, based on the app.server system property.
        String url = shadowOf((WebView) attachment.findViewById(R.id.mainWebView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("app.server") + "/attach/"));
        assertEquals("附件简历", text(attachment, R.id.comm_top_bar_mid_text));

        // the same resume from its shared link (the address the share sheet sends)
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.jobs.example/resume/getResumeInfoDetailII.do?userId="
                + seekerId + "&shareId=" + bossId + "&appType=CS")).setClass(app(), UserDetailActivity.class);
        // start asserts the intent's class matches before building the activity, so a wrong
        // setClass fails here rather than later.
        UserDetailActivity shared = start(link, UserDetailActivity.class);
        shows(shared.getWindow().getDecorView(), "岳麓软件");
    }

    @Test
    public void revealAndCallACandidatesPhone() {
        AppRun.server();
        String seekerId = seeker("13613000041", "李明", "10102");
        CompanyMainActivity main = recruiter("13613000141", "Android开发");
        String bossId = SettingsStore.getSetting(main, 2);
        UserDetailActivity resume = open(row(main.findViewById(R.id.lv_contact), "李明"), UserDetailActivity.class);
        shows(resume.getWindow().getDecorView(), "中南大学");
        // The contact block stays hidden until the phone is revealed; isShown also covers a hidden
        // parent.
        assertFalse(resume.findViewById(R.id.contact_lay).isShown());

        // no rights left: the buy prompt, and nothing revealed
        resume.findViewById(R.id.share_view).performClick();
        assertEquals("您还没有购买简历服务,马上去购买吧~", dialogText(R.id.txt_view));
        // The idle lets the dialog draw before the screenshot is taken.
        AppRun.idle(300);
        AppRun.shot(resume, "candidates-buy-prompt");
        AppRun.dialog().findViewById(R.id.btn2).performClick();
        // After cancelling, no resumeMobileViews row exists for this boss, showing nothing was
        // revealed or charged.
        assertNull(read(() -> store().find("resumeMobileViews", "bossId", bossId)));

        // one right bought: revealing uses it up
        giveRights(bossId, 1);
        resume.findViewById(R.id.share_view).performClick();
        // With one right, the tap reveals the phone asynchronously, so the test waits for the
        // contact block before reading its fields.
        AppRun.waitFor("the phone", () -> resume.findViewById(R.id.contact_lay).isShown());
        assertEquals("电话：13613000041", text(resume, R.id.tel_txt));
        // The email is the seeker's name plus @mail.example, as seeker() posted it.
        assertEquals("邮箱：李明@mail.example", text(resume, R.id.email_txt));
        // Once revealed, the same button is relabelled for marking the resume, which the marking
        // test depends on.
        assertEquals("标记简历", text(resume, R.id.share_view));
        // The counter goes from 1 to 0: one reveal uses one right.
        assertEquals(0, ((Number) rights(bossId).get("maxViewResumeMobile")).intValue());
        assertEquals(seekerId, read(() -> store().find("resumeMobileViews", "bossId", bossId)).get("personId"));
        AppRun.shot(resume, "candidates-revealed");

        // calling it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        resume.findViewById(R.id.tel_txt).performClick();
        Intent dial = shadowOf(resume).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13613000041", dial.getDataString());
    }

    @Test
    public void searchResumesByKeywordCategoryAndPartTime() {
        AppRun.server();
        seeker("13613000021", "李明", "10102");
        seeker("13613000022", "王芳", "10201");
        String partTimer = seeker("13613000023", "赵强", "10102");
        // The third seeker is switched to part-time (workType 2) with part-time city, sort, date
        // type, hours and pay, so it can be found by the part-time search later.
        post("/resume/updateMyResume.do", "userId", partTimer, "workType", "2", "cityIdPt", "1801", "jobsortId", "90101",
                "workDateType", "3", "workTimeStart", "09:00", "workTimeEnd", "18:00", "salaryMin", "100", "salaryMax", "150");
        // No positions are published: keyword and category search do not depend on the recruiter's
        // own positions.
        CompanyMainActivity main = recruiter("13613000121");

        // by keyword: an empty one is refused
        SearchPosByKeywordActivity search = open(main.findViewById(R.id.search_btn), SearchPosByKeywordActivity.class);
        // Searching with an empty box shows a toast and opens nothing; the next open() would fail
        // otherwise, since it waits for a started activity.
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        type(search, R.id.search_txt, "Android");
        SearchKeyResumeListActivity found = open(search.findViewById(R.id.search_btn), SearchKeyResumeListActivity.class);
        RecyclerView people = found.findViewById(R.id.lv_user);
        shows(people, "李明");
        assertFalse(texts(people).contains("王芳"));
        // The search is kept server-side with searchType "1" and the typed keyword.
        assertEquals("Android", read(() -> store().find("searches", "searchType", "1")).get("keyword"));
        // filtered by degree: nobody with a master's degree
        found.findViewById(R.id.degree_lay).performClick();
        // The degree filter appears in a popup window, reached through the application's shadow
        // rather than the activity's views.
        View choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        android.widget.GridView degrees = choices.findViewById(R.id.degree_wel);
        // The idle lets the grid lay out its children before getChildAt(8) is read; item 8 is
        // tapped with position and id both 8.
        AppRun.idle(100);
        degrees.performItemClick(degrees.getChildAt(8), 8, 8); // 硕士
        AppRun.shot(found, "candidates-degree-filter");
        choices.findViewById(R.id.tv_sure).performClick();
        // No seeker was given a master's degree, so after confirming the filter the adapter
        // empties.
        AppRun.waitFor("nobody left", () -> people.getAdapter().getItemCount() == 0);
        assertEquals("硕士", text(found, R.id.degree_txt));
        // Finishing the result list leaves the search screen as the launcher for the category path
        // below.
        found.finish();

        // by category
        PosTypeShowActivity types = open(search.findViewById(R.id.txt_postype), PosTypeShowActivity.class);
        RecyclerView groups = types.findViewById(R.id.recycleview_rt);
        // The first group holds a nested RecyclerView of categories; the row showing "Android开发"
        // opens the matching resume list.
        RecyclerView sorts = row(groups, 0).findViewById(R.id.recycleview);
        SearchKeyResumeListActivity sorted = open(row(sorts, "Android开发"), SearchKeyResumeListActivity.class);
        shows(sorted.findViewById(R.id.lv_user), "李明");
        assertEquals("Android开发", text(sorted, R.id.comm_top_bar_mid_text));
        AppRun.shot(sorted, "candidates-category");

        // part-time resumes (the part-time search, which only a seeker's tab opens)
        SearchPartActivity partSearch = start(new Intent(app(), SearchPartActivity.class), SearchPartActivity.class);
        type(partSearch, R.id.search_txt, "传单");
        SearchPartResumeActivity parts = open(partSearch.findViewById(R.id.search_btn), SearchPartResumeActivity.class);
        RecyclerView partTimers = parts.findViewById(R.id.recycleview_new);
        shows(partTimers, "赵强");
        assertTrue(texts(partTimers).contains("在找：传单派发"));
        AppRun.shot(parts, "candidates-part-time");
        // The row for 赵强 opens the detail screen with the part-time seeker's id.
        assertEquals(partTimer, open(row(partTimers, "赵强"), UserDetailActivity.class).getIntent().getStringExtra("userId"));
    }

    @Test
    public void chatWithACandidateBehindTheOpenPositionGate() {
        AppRun.server();
        String seekerId = seeker("13613000051", "李明", "10102");
        // Without positions, contacting a candidate is gated behind opening one.
        CompanyMainActivity main = recruiter("13613000151");
        String bossId = SettingsStore.getSetting(main, 2);
        UserDetailActivity resume = open(row(main.findViewById(R.id.lv_contact), "李明"), UserDetailActivity.class);
        shows(resume.getWindow().getDecorView(), "中南大学");

        // no open position: the app offers to open one first
        resume.findViewById(R.id.to_contact_btn).performClick();
        assertEquals("开放职位 立即沟通牛人", dialogText(R.id.txt_view));
        AppRun.idle(300);
        AppRun.shot(resume, "candidates-open-a-position");
        // btn1 of the gate dialog starts ManagerPostActivity; getNextStartedActivity consumes that
        // intent so later checks see only new starts.
        AppRun.dialog().findViewById(R.id.btn1).performClick(); // 去开放
        assertEquals(ManagerPostActivity.class.getName(), shadowOf(resume).getNextStartedActivity().getComponent().getClassName());

        // a position opened (as the position screens publish it and tell the home)
        String posId = publish(bossId, "Android开发");
        EventBus.getDefault().post(new UpdatePosEent(1));
        AppRun.waitFor("the position known", () -> CompanyConfig.getInstance().getPublishPostList().size() == 1);
        resume.findViewById(R.id.to_contact_btn).performClick();
        // With a position known, the same button starts ChatActivity instead of the gate.
        Intent chat = shadowOf(resume).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat user id is "seeker" plus the seeker's id, and the position id extra is the one
        // just published.
        assertEquals("seeker" + seekerId, chat.getStringExtra("userid"));
        assertEquals(Integer.parseInt(seekerId), chat.getIntExtra("personalUserid", 0));
        assertEquals(Integer.parseInt(posId), chat.getIntExtra("bossPosId", 0));
        // The chat pair is stored asynchronously; its easemobUserName is "boss" plus the boss id,
        // pairing the two sides.
        AppRun.waitFor("the chat pair kept", () -> read(() -> store().find("friends", "friendUserName", "seeker" + seekerId)) != null);
        assertEquals("boss" + bossId, read(() -> store().find("friends", "friendUserName", "seeker" + seekerId)).get("easemobUserName"));
    }

    @Test
    public void markResumesPassUnsuitableOrPendingAndListThem() {
        AppRun.server();
        String seekerId = seeker("13613000061", "李明", "10102");
        CompanyMainActivity main = recruiter("13613000161", "Android开发");
        String bossId = SettingsStore.getSetting(main, 2);
        // One right lets the first tap reveal the phone, after which the same button becomes the
        // marking button.
        giveRights(bossId, 1);
        UserDetailActivity resume = open(row(main.findViewById(R.id.lv_contact), "李明"), UserDetailActivity.class);
        shows(resume.getWindow().getDecorView(), "中南大学");
        resume.findViewById(R.id.share_view).performClick(); // 查看联系方式
        // The wait is on the relabelled button, the signal that the reveal finished.
        AppRun.waitFor("the phone", () -> "标记简历".equals(text(resume, R.id.share_view)));

        // unsuitable for another reason, first without saying which
        resume.findViewById(R.id.share_view).performClick();
        // The marking sheet's root view is found from a known child, so its other controls can be
        // looked up on it.
        View sheet = AppRun.dialog().findViewById(R.id.sign_ui).getRootView();
        sheet.findViewById(R.id.sign_2).performClick(); // 不合适
        sheet.findViewById(R.id.reason_6).performClick(); // 其他
        sheet.findViewById(R.id.btn_sure1).performClick();
        // Choosing the "other" reason without text is refused with a toast; the description is
        // typed before confirming again.
        assertEquals("请填写不合适原因", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.reason_desc)).setText("不接受出差");
        AppRun.idle(300);
        AppRun.shot(resume, "candidates-unsuitable");
        sheet.findViewById(R.id.btn_sure1).performClick();
        AppRun.waitFor("the mark", () -> "已标记(不合适)".equals(text(resume, R.id.share_view)));
        Map<String, Object> mark = read(() -> store().find("resumeFilters", "bossId", bossId));
        assertEquals(seekerId, mark.get("personId"));
        // The stored mark records result "2" and reasonType "99" for the choices made, with the
        // typed reason and the boss's only position name.
        assertEquals("2", mark.get("result"));
        assertEquals("99", mark.get("reasonType"));
        assertEquals("不接受出差", mark.get("reasonDesc"));
        assertEquals("Android开发", mark.get("postName"));

        // the marked resumes, by class
        View me = meTab(main);
        ResumeClassActivity classes = open(me.findViewById(R.id.resume_class_lay), ResumeClassActivity.class);
        shows(classes.findViewById(R.id.viewpager), "筛选结果：");
        assertTrue(texts(classes.findViewById(R.id.viewpager)).contains("李明"));
        // Each class tab is selected by its header; the idle lets the pager switch before its text
        // is read.
        classes.findViewById(R.id.no_lay).performClick();
        AppRun.idle(300);
        shows(classes.findViewById(R.id.viewpager), "不合适");
        AppRun.shot(classes, "candidates-marked");
        classes.findViewById(R.id.yes_lay).performClick();
        AppRun.idle(300);
        // The fragment at index 1 is taken as the passed tab; its view may be created lazily,
        // hence the wait before reading it.
        Fragment passed = classes.getSupportFragmentManager().getFragments().get(1);
        AppRun.waitFor("the passed tab", () -> passed.getView() != null);
        // 李明 was marked unsuitable, so the passed list must not contain him.
        assertFalse(texts(passed.getView()).contains("李明"));
    }

    @Test
    public void saveAResumeForMyPosition() {
        AppRun.server();
        String seekerId = seeker("13613000071", "李明", "10102");
        CompanyMainActivity main = recruiter("13613000171", "Android开发");
        String bossId = SettingsStore.getSetting(main, 2);
        // The resume is reached through the recommended list of the position, which is why the
        // contact tap then carries the position name.
        CommResumeListActivity recommended = open(main.findViewById(R.id.comm_resume), CommResumeListActivity.class);
        UserDetailActivity resume = open(row(recommended.findViewById(R.id.lv_user), "李明"), UserDetailActivity.class);
        shows(resume.getWindow().getDecorView(), "中南大学");
        resume.findViewById(R.id.to_contact_btn).performClick();
        // The started intent's posName extra is the boss's position name.
        assertEquals("Android开发", shadowOf(resume).getNextStartedActivity().getStringExtra("posName"));

        // saved for the position, and the seeker learns of the interest
        AppRun.waitFor("the resume saved", () -> read(() -> store().find("resumeFavorites", "bossId", bossId)) != null);
        Map<String, Object> saved = read(() -> store().find("resumeFavorites", "bossId", bossId));
        assertEquals(seekerId, saved.get("personId"));
        assertEquals(read(() -> store().find("positions", "userId", bossId)).get("posId").toString(), saved.get("posId"));
        // A personalHistory row with operateType "0" is the seeker-facing record of the interest.
        AppRun.waitFor("the interest kept", () -> read(() -> store().find("personalHistory", "operateType", "0")) != null);
        // The company's base info now counts one favorite resume.
        assertEquals(1, data(post("/company/getMyCompanyBaseInfo.do", "userId", bossId)).optInt("favouriteResumeCout"));
        AppRun.shot(resume, "candidates-saved");
    }

    @Test
    public void reportAResumeAndListMyReports() {
        AppRun.server();
        String seekerId = seeker("13613000081", "李明", "10102");
        CompanyMainActivity main = recruiter("13613000181", "Android开发");
        String bossId = SettingsStore.getSetting(main, 2);
        // Rights first, so the reveal succeeds and the report button appears.
        giveRights(bossId, 1);
        UserDetailActivity resume = open(row(main.findViewById(R.id.lv_contact), "李明"), UserDetailActivity.class);
        shows(resume.getWindow().getDecorView(), "中南大学");
        resume.findViewById(R.id.share_view).performClick();
        AppRun.waitFor("the report button", () -> resume.findViewById(R.id.jubao).isShown());

        // no reason chosen: refused
        resume.findViewById(R.id.jubao).performClick();
        // The report sheet's root is found from its confirm button.
        View sheet = AppRun.dialog().findViewById(R.id.sure_btn).getRootView();
        sheet.findViewById(R.id.sure_btn).performClick();
        // Confirming with no reason chosen is refused with a toast; choosing resonType_tell then
        // stores resonType "1".
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.resonType_tell).performClick();
        AppRun.idle(300);
        AppRun.shot(resume, "candidates-report");
        sheet.findViewById(R.id.sure_btn).performClick();
        AppRun.waitFor("the report kept", () -> read(() -> store().find("resumeReports", "bossId", bossId)) != null);
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        Map<String, Object> report = read(() -> store().find("resumeReports", "bossId", bossId));
        assertEquals(seekerId, report.get("personId"));
        assertEquals("1", report.get("resonType"));

        // my reports: under review, then upheld by the reviewer
        View me = meTab(main);
        ResumeReportActivity reports = open(me.findViewById(R.id.resume_report_lay), ResumeReportActivity.class);
        reports.findViewById(R.id.wait_lay).performClick();
        AppRun.idle(300);
        shows(reports.findViewById(R.id.viewpager), "审核中");
        AppRun.shot(reports, "candidates-reports");
        // The report row is edited in place, as a reviewer would resolve it: status 2 and an audit
        // result text.
        synchronized (store()) {
            report.put("status", 2);
            report.put("auditResult", "已核实，该简历已下架");
        }
        // Back to the first tab and the resume reopened, so the detail screen loads the report's
        // new state.
        main.findViewById(R.id.main_tab_0).performClick();
        UserDetailActivity again = open(row(main.findViewById(R.id.lv_contact), "李明"), UserDetailActivity.class);
        shows(again.findViewById(R.id.resonType_view), "已核实，该简历已下架");
        assertEquals("联系过未面试", text(again, R.id.resonType));
    }

    @Test
    public void handleReceivedApplicationsReadAndUnread() {
        AppRun.server();
        String seekerId = seeker("13613000091", "李明", "10102");
        CompanyMainActivity main = recruiter("13613000191", "Android开发");
        String bossId = SettingsStore.getSetting(main, 2);
        // The posId is read from the positions row the recruiter's publish created and converted
        // to a string for the post.
        String posId = read(() -> store().find("positions", "userId", bossId)).get("posId").toString();
        // The seeker applies through the path the seeker app posts, which creates an unread
        // application for this position.
        post("/favorite/savePositionFavorite.do", "userId", seekerId, "posId", posId); // the seeker applies

        View me = meTab(main);
        // The "me" tab's application counter shows the one application.
        assertEquals("1", ((TextView) me.findViewById(R.id.delivery_records_num)).getText().toString());
        DeliveryRecordsActivity records = open(me.findViewById(R.id.delivery_records_lay), DeliveryRecordsActivity.class);
        RecyclerView list = records.findViewById(R.id.lv_user);
        shows(list, "李明");
        assertTrue(texts(list).contains("Android开发"));
        AppRun.shot(records, "candidates-unread");

        // nothing read yet
        records.findViewById(R.id.comm_top_bar_mid_text).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_no).performClick();
        AppRun.waitFor("no read application", () -> list.getChildCount() == 0);
        records.findViewById(R.id.comm_top_bar_mid_text).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_yes).performClick();
        AppRun.waitFor("the unread application again", () -> list.getChildCount() == 1);
        // The row is found once, after the list has refilled, so it is the current view holder's
        // item.
        View row = row(list, "李明");

        // reading it
        UserDetailActivity resume = open(row, UserDetailActivity.class);
        shows(resume.getWindow().getDecorView(), "中南大学");
        // Opening the resume marks the application read ("1") on the server.
        assertEquals("1", read(() -> store().find("applications", "posId", posId)).get("isRead"));
        resume.findViewById(R.id.comm_top_bar_left_btn).performClick();
        // Robolectric does not deliver results by itself, so the pending for-result intent and the
        // detail screen's result code are handed back through receiveResult, letting the list
        // reload.
        shadowOf(records).receiveResult(shadowOf(records).getNextStartedActivityForResult().intent, shadowOf(resume).getResultCode(), null);
        // The list, still filtered to unread, is now empty, and its title confirms the filter.
        AppRun.waitFor("no unread application", () -> list.getChildCount() == 0);
        assertEquals("未读", text(records, R.id.comm_top_bar_mid_text));
    }

    @Test
    public void listResumesWhosePhoneIViewedAndCandidatesIContacted() {
        AppRun.server();
        String viewed = seeker("13613000101", "李明", "10102");
        String contacted = seeker("13613000102", "王芳", "10102");
        CompanyMainActivity main = recruiter("13613000201", "Android开发");
        String bossId = SettingsStore.getSetting(main, 2);

        // none yet
        View me = meTab(main);
        CompanySeeActivity seen = open(me.findViewById(R.id.had_seen_lay), CompanySeeActivity.class);
        // The list's refresh layout turning visible marks that loading finished, so the zero item
        // count is judged on loaded data.
        AppRun.waitFor("the empty list", () -> seen.findViewById(R.id.srl_user).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) seen.findViewById(R.id.lv_user)).getAdapter().getItemCount());
        // The screen is finished so it is not left as the next started activity.
        seen.finish();

        // one phone revealed, one candidate written to
        giveRights(bossId, 1);
        main.findViewById(R.id.main_tab_0).performClick();
        UserDetailActivity first = open(row(main.findViewById(R.id.lv_contact), "李明"), UserDetailActivity.class);
        shows(first.getWindow().getDecorView(), "中南大学");
        // The first seeker's phone is revealed using the single right.
        first.findViewById(R.id.share_view).performClick();
        AppRun.waitFor("the phone", () -> first.findViewById(R.id.contact_lay).isShown());
        UserDetailActivity second = open(row(main.findViewById(R.id.lv_contact), "王芳"), UserDetailActivity.class);
        shows(second.getWindow().getDecorView(), "中南大学");
        // Contacting the second seeker goes straight to chat, since the recruiter has a position;
        // the stored chat pair is awaited.
        second.findViewById(R.id.to_contact_btn).performClick();
        AppRun.waitFor("the chat pair kept", () -> read(() -> store().find("friends", "friendUserName", "seeker" + contacted)) != null);

        // The tab is refreshed again so its counters include the reveal; the viewed count is 1.
        me = meTab(main);
        shows(me.findViewById(R.id.tv_had_seen), "1");
        CompanySeeActivity phones = open(me.findViewById(R.id.had_seen_lay), CompanySeeActivity.class);
        RecyclerView phoneList = phones.findViewById(R.id.lv_user);
        shows(phoneList, "李明");
        assertFalse(texts(phoneList).contains("王芳"));
        AppRun.shot(phones, "candidates-viewed");
        // The viewed list holds only 李明, and its row opens his resume.
        assertEquals(viewed, open(row(phoneList, "李明"), UserDetailActivity.class).getIntent().getStringExtra("userId"));
        // The contacts entry here is a view of the "me" tab, distinct from the resume screen's
        // contact block with the same id.
        MyContactActivity contacts = open(me.findViewById(R.id.contact_lay), MyContactActivity.class);
        RecyclerView contactList = contacts.findViewById(R.id.lv_user);
        shows(contactList, "王芳");
        assertFalse(texts(contactList).contains("李明"));
        AppRun.shot(contacts, "candidates-contacted");
        // Rows of the contacted list open the resume with the position name the chat was started
        // for.
        assertEquals("Android开发", open(row(contactList, "王芳"), UserDetailActivity.class).getIntent().getStringExtra("posName"));
    }

    @Test
    public void getFreeResumeDownloadsFromTheTaskPage() throws IOException {
        AppRun.server();
        synchronized (store()) {
            // The free model is switched on in the server's shared freeRight map before the
            // recruiter signs in, so the "me" tab shows the free label.
            store().<Map<String, Object>>ref("freeRight").put("isFreeModel", true); // the operator runs the free model
        }
        seeker("13613000112", "李明", "10102");
        CompanyMainActivity main = recruiter("13613000211");
        String bossId = SettingsStore.getSetting(main, 2);
        synchronized (store()) { // the company's profile lacks its introduction: that task is not done
            // Emptying the company's introduction leaves a profile task undone, so no free rights
            // are granted for it.
            store().find("companies", "userId", bossId).put("companyIntroduce", "");
        }

        // the task page, from the "me" tab
        View me = meTab(main);
        shows(me.findViewById(R.id.vip_txt), "简历免费");
        FortueTellingActivity page = open(me.findViewById(R.id.vip_lay), FortueTellingActivity.class);
        // The task page is a WebView loading /free/to/detail from the server.
        String url = shadowOf((WebView) page.findViewById(R.id.mainWebView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/free/to/detail"));
        assertEquals("免费下载简历", text(page, R.id.comm_top_bar_mid_text));
        // The page is also fetched directly over HTTP to check its content type and that it names
        // the position task and calls android.openPosition().
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server") + "/free/to/detail").openConnection();
        assertTrue(c.getContentType().startsWith("text/html"));
        String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("发布在招职位，送2次简历下载") && html.contains("android.openPosition()"));
        AppRun.shot(page, "candidates-task-page");

        // a task not yet done earns nothing: the buy prompt
        main.findViewById(R.id.main_tab_0).performClick();
        UserDetailActivity resume = open(row(main.findViewById(R.id.lv_contact), "李明"), UserDetailActivity.class);
        shows(resume.getWindow().getDecorView(), "中南大学");
        resume.findViewById(R.id.share_view).performClick();
        // No task is done and no rights exist, so revealing shows a prompt that mentions
        // publishing a position.
        assertTrue(dialogText(R.id.txt_view).contains("发布职位"));
        AppRun.dialog().findViewById(R.id.btn2).performClick();

        // the page's task: publish a position, then the phone is free
        Intent publishing = callPage(page, "openPosition");
        assertEquals(UpdatePosActivity.class.getName(), publishing.getComponent().getClassName());
        // The position is published through the server, as the editor would post it.
        publish(bossId, "Android开发");
        resume.findViewById(R.id.share_view).performClick();
        AppRun.waitFor("the phone", () -> resume.findViewById(R.id.contact_lay).isShown());
        // The page promises 2 resume downloads for publishing a position; one reveal uses one,
        // leaving 1.
        assertEquals(1, ((Number) rights(bossId).get("maxViewResumeMobile")).intValue());
        // The grant is recorded in freeGrants with task "position".
        assertEquals("position", read(() -> store().find("freeGrants", "userId", bossId)).get("task"));
        AppRun.shot(resume, "candidates-free-phone");
    }

    // ---- shared steps ----------------------------------------------------------------------

    /**
     * A seeker with a whole full-time resume in Changsha, made through the paths the app's
     * registration and resume forms post; returns the seeker's userId.
     */
    private static String seeker(String mobile, String name, String intention) {
        // Registration needs an SMS code: one is requested, then ReplacementServer.lastSmsCode
        // reads back the code sent to that mobile.
        post("/message/sendMessageForNew.do", "mobile", mobile);
        post("/user/userRegister.do", "mobile", mobile, "password", AppRun.PASSWORD, "securityCode",
                ReplacementServer.lastSmsCode(mobile));
        // Logging in returns the seeker's userId, used by every later post; optString gives an
        // empty string if it is absent.
        String userId = data(post("/user/userLogin.do", "mobile", mobile, "password", AppRun.PASSWORD)).optString("userId");
        // The resume's first step sets the city id 1801 with the name 长沙 and the given intention,
        // and an email built from the name.
        post("/resume/saveMyResumeByOne.do", "userId", userId, "userName", name, "workYear", "2018", "userSexId", "1",
                "userDegreeId", "50", "degreeName", "本科", "workType", "1", "expectCityId", "1801", "cityName", "长沙",
                "secondExpectCityId", "", "secondCityName", "", "jobIntentionId", intention, "expectSalary", "15",
                "workStatusId", "1", "email", name + "@mail.example");
        // A work experience with the same post id as the intention gives the "岳麓软件・Android工程师"
        // line tests look for.
        post("/workExp/saveMyWorkExp.do", "userId", userId, "companyName", "岳麓软件", "postId", intention, "deptName", "研发部",
                "postName", "Android工程师", "workDes", "负责App开发", "startTime", "2019", "endTime", "至今", "isHiden", "2");
        // The education entry supplies the school name that tests wait for as the sign that a
        // resume page has loaded.
        post("/education/saveEducation.do", "userId", userId, "schoolName", "中南大学", "subjectName", "计算机科学",
                "degreeId", "50", "degreeName", "本科", "startTime", "2015", "endTime", "2019");
        // The highlight depends on the intention: 10201 gets the product text, any other the
        // development text that tests check.
        post("/resume/updateMyResume.do", "userId", userId, "highLightDes",
                "10201".equals(intention) ? "三年产品经验，擅长需求分析。" : "五年开发经验，熟悉Android与Java。");
        return userId;
    }

    /**
     * A recruiter signed in with a company (the first step as CompanyBasicDataActivty posts it)
     * and these open full-time positions in Changsha (as UpdatePosActivity publishes them; a name
     * with "产品" is a product position, else an Android one), on the company home.
     */
    private static CompanyMainActivity recruiter(String mobile, String... positions) {
        // AppRun.signIn signs in with the given mobile and returns the intent of the company home,
        // which is started only after the company and positions exist.
        Intent home = AppRun.signIn(mobile, "2", true);
        // The boss id is read from the app's settings right after sign-in, before the home screen
        // exists.
        String bossId = SettingsStore.getSetting(app(), 2);
        post("/company/saveMyCompanyByFirstStep.do", "userId", bossId, "userName", "张经理", "companyUserPosition", "人事经理",
                "companyShortName", "湘江科技", "cityId", "1801", "cityName", "长沙");
        // Each name is published as an open position; with no names, the recruiter has none, which
        // the gate tests rely on.
        for (String name : positions) {
            publish(bossId, name);
        }
        CompanyMainActivity main = start(home, CompanyMainActivity.class);
        // Waiting lets the home screen finish its first loads before the test taps it.
        AppRun.idle(500); // the company is complete: no prompt to complete it
        return main;
    }

    private static String publish(String bossId, String name) {
        // A name containing 产品 gets type id 10201, any other 10102, matching the seekers'
        // intentions; the new position's id is returned as a string.
        return data(post("/position/new/savePosition.do", "userId", bossId, "postName", name, "postTypeId",
                name.contains("产品") ? "10201" : "10102", "workType", "1", "latestSalary", "10", "highestSalary", "15",
                "workYearRan", "3", "degreeId", "50", "cityId", "1801", "cityName", "长沙", "postDuty", name + "，负责产品开发"))
                .optString("posId");
    }

    /** The "me" tab, chosen and filled from the server (refreshed when chosen again); returns its view. */
    private static View meTab(CompanyMainActivity main) {
        // Tab 2 is selected, then the fragment is found among the activity's fragments.
        main.findViewById(R.id.main_tab_2).performClick();
        AppRun.idle(300);
        CompanyTabThreeFragment tab = fragment(main, CompanyTabThreeFragment.class);
        View me = tab.getView();
        ((TextView) me.findViewById(R.id.com_txt)).setText("");
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
        AppRun.waitFor("the me tab's data", () -> !((TextView) me.findViewById(R.id.com_txt)).getText().toString().isEmpty());
        AppRun.idle(300);
        return me;
    }

    /** The task page calls the app (its JavaScript interface, "android"); returns the screen it opened. */
    private static Intent callPage(FortueTellingActivity page, String method) {
        try {
            // The bridge is the activity's nested class JsInteration; its constructor takes the
            // activity as its outer instance.
            Class<?> bridge = Class.forName(FortueTellingActivity.class.getName() + "$JsInteration");
            Object js = bridge.getDeclaredConstructor(FortueTellingActivity.class).newInstance(page);
            // getMethod finds only a public method with no parameters; any reflective failure is
            // wrapped in IllegalStateException.
            bridge.getMethod(method).invoke(js);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Returns and consumes the next intent the page started.
        return shadowOf(page).getNextStartedActivity();
    }

    /** The boss gets rights to reveal this many phones (as a paid purchase would leave the row). */
    private static void giveRights(String bossId, int views) {
        // Posting the rights path creates the boss's memberRights row; the phone-view counter is
        // then set in place under the store's lock.
        post("/rights/saveMemberRights.do", "userId", bossId);
        synchronized (store()) {
            rights(bossId).put("maxViewResumeMobile", views);
        }
    }

    private static Map<String, Object> rights(String bossId) {
        return read(() -> store().find("memberRights", "userId", bossId));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Fragment> T fragment(CompanyMainActivity main, Class<T> cls) {
        // Returns the first fragment of the class; an AssertionError if the tab was never shown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    private static <T extends Activity> T start(Intent intent, Class<T> cls) {
        // The intent must target the expected class, so a tap that opened a different screen fails
        // here.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume to visible; the idle lets its
        // first loads run.
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        AppRun.idle(300);
        return screen;
    }

    /** The screen the activity opened, created and resumed. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // peekNextStartedActivity waits without consuming; getNextStartedActivity then takes that
        // intent to start the screen.
        AppRun.waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity(), cls);
    }

    /** Taps the view and returns the screen it opened. */
    private static <T extends Activity> T open(View tapped, Class<T> cls) {
        // The activity that owns the tapped view is the one whose started intents are checked.
        tapped.performClick();
        return next(activityOf(tapped), cls);
    }

    private static Activity activityOf(View view) {
        Context c = view.getContext();
        // Views may carry wrapped contexts, so wrappers are unwrapped until the activity; a
        // context that is neither would fail the cast.
        while (!(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return (Activity) c;
    }

    /** The row of the list at the position, laid out. */
    private static View row(RecyclerView list, int position) {
        // Scrolling first makes the holder for the position laid out; the wait covers layout
        // happening later.
        list.scrollToPosition(position);
        AppRun.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first row of the list that shows the text. */
    private static View row(View list, String text) {
        RecyclerView rows = (RecyclerView) list;
        // Waiting for the text means the list has filled before its rows are scanned in adapter
        // order, each scrolled into view.
        shows(rows, text);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        // The message lists all text of the list, to show what rows there were.
        throw new AssertionError("no row shows " + text + ": " + texts(rows));
    }

    /** The text of the dialog showing with this view (waits for it). */
    private static String dialogText(int id) {
        // Waits until a dialog is showing and contains the view id, then reads its text.
        AppRun.waitFor("a dialog with its text", () -> AppRun.dialog() != null && AppRun.dialog().findViewById(id) != null);
        return ((TextView) AppRun.dialog().findViewById(id)).getText().toString();
    }

}
