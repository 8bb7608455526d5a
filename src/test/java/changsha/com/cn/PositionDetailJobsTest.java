/*
 * Robolectric tests that drive the job seeker's position screens against the replacement server
 * that `AppRun.server()` starts before each test. Each test first creates a recruiter and
 * publishes positions through HTTP posts to the server, then signs a seeker in, so the seeker's
 * sign-in is the one in place when the screens open. Screens are built with Robolectric or taken
 * from the intent the previous screen started, and slow loads are polled with `AppRun.waitFor`.
 * Results are checked two ways: in the text the view tree shows, collected by `texts`, and in the
 * server's `Store`, read under its lock by `read`.
 */
package changsha.com.cn;

import static changsha.com.cn.AppRun.data;
import static changsha.com.cn.AppRun.next;
import static changsha.com.cn.AppRun.post;
import static changsha.com.cn.AppRun.store;
import static changsha.com.cn.AppRun.text;
import static changsha.com.cn.AppRun.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.SettingsStore;

import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.company.SharePosShowActivity;
import changsha.com.cn.im.ChatActivity;
import changsha.com.cn.user.activity.EditOrCreateEduExpActivity;
import changsha.com.cn.user.activity.FavoritePosActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;
import changsha.com.cn.user.activity.PartPostdetailActivity;
import changsha.com.cn.user.activity.PostDetailActivity;
import changsha.com.cn.user.activity.TrendsListActivity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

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
import server.Store;

/**
 * A seeker with a position a recruiter published, each job run from the seeker's
 * sign-in as the app joins the screens, against the replacement server: the full-time and
 * part-time detail (from a list and from a shared link), applying with the resume check, the chat
 * after the chat-right check, sharing, reporting, and the lists of applied and chatted positions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PositionDetailJobsTest {

    /**
     * Runs after every test so the next one starts from what `start()` builds; what
     * `AppRun.finish` tears down lives in `AppRun`.
     */
    @After
    public void finishRun() {
        AppRun.finish();
    }

    /**
     * Runs before every test so that every `post`, `store()` read and screen load in the test has
     * a running server behind it.
     */
    @Before
    public void start() {
        AppRun.server();
    }

    /**
     * The seeker signs in with education, so nothing here passes through the resume check; the
     * test covers opening from the home list, the part-time tab and two shared links.
     */
    @Test
    public void viewFullTimeAndPartTimePositions() {
        String boss = recruiter("13600000901", "岳麓软件");
        String full = publish(boss, "Android工程师");
        publishPartTime(boss, "周末传单派发");
        NewUserMainAcivity main = seeker("13600000911", true);

        // from the home list
        RecyclerView list = main.findViewById(R.id.recycleview);
        // The home list loads from the server after the screen is built, so the test polls until
        // the row's text is there rather than reading at once.
        AppRun.waitFor("the recommended positions", () -> texts(list).contains("Android工程师"));
        // `indexOf` scrolls the list row by row because a `RecyclerView` only has holders for rows
        // that are laid out.
        click(list, indexOf(list, "Android工程师"));
        // `next` takes the activity that `main` started from the row tap, so the detail screen is
        // the one the app itself opened.
        PostDetailActivity detail = next(main, PostDetailActivity.class);
        AppRun.waitFor("the position", () -> texts(detail).contains("Android工程师"));
        assertTrue(texts(detail).contains("10k-15k"));
        assertTrue(texts(detail).contains("岳麓软件"));
        AppRun.shot(detail, "position-detail-detail");
        // Opening the detail records a visit in the store's `bossHistory` table keyed by the
        // posId; the server may write it after the screen shows, so this is polled too.
        AppRun.waitFor("the visit recorded", () -> read(() -> store().find("bossHistory", "posId", full)) != null);

        // the part-time list
        main.findViewById(R.id.main_tab_1).performClick();
        // The part-time tab shows its jobs in a different list view from the home list, which is
        // why the lookup happens after the tab click.
        RecyclerView parts = main.findViewById(R.id.recycleview_new);
        AppRun.waitFor("the part-time jobs", () -> texts(parts).contains("周末传单派发"));
        click(parts, indexOf(parts, "周末传单派发"));
        PartPostdetailActivity partDetail = next(main, PartPostdetailActivity.class);
        AppRun.waitFor("the part-time job", () -> texts(partDetail).contains("周末传单派发"));
        assertTrue(texts(partDetail).contains("日结"));
        AppRun.shot(partDetail, "position-detail-part-detail");

        // a shared link, and one to a position that is gone
        PostDetailActivity shared = Robolectric.buildActivity(PostDetailActivity.class, link(boss, full)).setup().get();
        AppRun.waitFor("the shared position", () -> texts(shared).contains("Android工程师"));
        AppRun.shot(shared, "position-detail-shared-link");
        // "99999" is no posId this test published, so the detail screen refuses it, shows the
        // toast checked below and finishes itself.
        PostDetailActivity gone = Robolectric.buildActivity(PostDetailActivity.class, link(boss, "99999")).setup().get();
        AppRun.waitFor("the refusal", () -> gone.isFinishing());
        assertEquals("该职位不存在或已删除", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The seeker is made without education, so the first tap on apply must stop at the resume
     * check, and only the second, made after `education` adds one, goes through.
     */
    @Test
    public void applyWithTheResumeCheck() {
        String boss = recruiter("13600000902", "湘江数据");
        String full = publish(boss, "Java后端工程师");
        String part = publishPartTime(boss, "餐厅服务员");
        NewUserMainAcivity main = seeker("13600000912", false);
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, detailOf(boss, full)).setup().get();
        AppRun.waitFor("the position", () -> texts(detail).contains("Java后端工程师"));

        // no education yet: the server names it, the dialog offers its editor
        detail.findViewById(R.id.focus_view).performClick();
        // The check is a server round trip, so the dialog is polled for; the dialog's own window
        // holds its text, not the activity's.
        AppRun.waitFor("the resume check", () -> AppRun.dialog() instanceof ResumeToastDialog);
        assertTrue(texts(AppRun.dialog().getWindow().getDecorView()).contains("请先填写您的教育经历"));
        AppRun.shot(detail, "position-detail-resume-check");
        // `btn1` is the dialog's button that leads to the education editor;
        // `getNextStartedActivity` consumes that intent, which is then checked for the editor
        // class and a "type" extra of "1".
        AppRun.dialog().findViewById(R.id.btn1).performClick();
        Intent editor = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditOrCreateEduExpActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("1", editor.getStringExtra("type"));
        // While the check refuses, the store must hold no application from this seeker.
        assertTrue(read(() -> store().findAll("applications", "userId", userId())).isEmpty());

        // The education is saved straight to the server, so the detail screen already open sees a
        // complete resume on the next tap without being rebuilt.
        education(userId());
        detail.findViewById(R.id.focus_view).performClick();
        // A successful application turns the apply button's text to 已申请, which is what the test
        // waits on.
        AppRun.waitFor("the application", () -> "已申请".equals(text(detail, R.id.focus_view)));
        assertEquals("投递成功", ShadowToast.getTextOfLatestToast());
        AppRun.shot(detail, "position-detail-applied");
        // `String.valueOf` is used because store values are plain objects and may not be strings;
        // the application must name the position's recruiter as `bossId`.
        assertEquals(boss, read(() -> String.valueOf(applicationOf(full).get("bossId"))));

        // one tap from the part-time list
        main.findViewById(R.id.main_tab_1).performClick();
        RecyclerView parts = main.findViewById(R.id.recycleview_new);
        AppRun.waitFor("the part-time jobs", () -> texts(parts).contains("餐厅服务员"));
        // The row index is taken once, but its view holder is looked up again each time, since a
        // rebind after the application can replace the holder's views.
        int row = indexOf(parts, "餐厅服务员");
        // `btn_send` inside the row applies from the list without opening the detail screen.
        parts.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_send).performClick();
        AppRun.waitFor("the list's application", () -> read(() -> applicationOf(part)) != null);
        AppRun.waitFor("the row applied", () -> texts(parts.findViewHolderForAdapterPosition(row).itemView).contains("已投递"));
        assertEquals("投递成功", ShadowToast.getTextOfLatestToast());
        AppRun.shot(main, "position-detail-list-applied");
    }

    /**
     * The resume check's editor, reached through the dialog, is filled with only a school name,
     * and saving must still succeed and close the editor.
     */
    @Test
    public void theEducationTheApplyCheckAsksForSavesWithASchoolNameAlone() {
        String boss = recruiter("13600000907", "麓山人力");
        String full = publish(boss, "测试开发工程师");
        seeker("13600000917", false);
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, detailOf(boss, full)).setup().get();
        AppRun.waitFor("the position", () -> texts(detail).contains("测试开发工程师"));
        detail.findViewById(R.id.focus_view).performClick();
        AppRun.waitFor("the resume check", () -> AppRun.dialog() instanceof ResumeToastDialog);
        AppRun.dialog().findViewById(R.id.btn1).performClick();
        // The editor comes from the dialog's button, so `next` takes it from the intents the
        // detail screen started.
        EditOrCreateEduExpActivity edu = next(detail, EditOrCreateEduExpActivity.class);
        AppRun.type(edu, R.id.school_name, "湖南大学");
        edu.findViewById(R.id.save).performClick();
        // The editor finishing is the sign that the save went through, since it stays open on
        // failure.
        AppRun.waitFor("the education saved", edu::isFinishing);
        // The saved school name is read back from the store's `educations` table for this seeker.
        assertEquals("湖南大学", read(() -> store().find("educations", "userId", userId()).get("schoolName")));
    }

    /**
     * Guards against matching posIds by substring: the applied job's id must contain the other
     * job's id, and only the exact id may be marked.
     */
    @Test
    public void thePartTimeListMarksOnlyTheJobAppliedTo() {
        String boss = recruiter("13600000905", "五一商贸");
        String promo = publishPartTime(boss, "商场促销");
        // The eight full-time positions use up the ids in between so that the next part-time id
        // ends up as the first one with "0" appended.
        for (int i = 0; i < 8; i++) {
            publish(boss, "仓库管理员"); // full-time, off the part-time list
        }
        String fair = publishPartTime(boss, "展会礼仪");
        // With sequential ids this holds only when `promo` is "1": the eight full-time posts take
        // 2 to 9, and `fair` gets 10, which is "1" + "0".
        assertEquals(promo + "0", fair); // one id holds the other, as 1 and 10
        NewUserMainAcivity main = seeker("13600000915", true);
        // The test expects the part-time list to mark the job this record names as 已投递.
        post("/favorite/savePositionFavorite.do", "userId", userId(), "posId", fair);
        main.findViewById(R.id.main_tab_1).performClick();
        RecyclerView parts = main.findViewById(R.id.recycleview_new);
        AppRun.waitFor("the part-time jobs", () -> texts(parts).contains("商场促销") && texts(parts).contains("展会礼仪"));
        int applied = indexOf(parts, "展会礼仪");
        // The marked row is awaited first, because the applied state arrives from the server after
        // the list shows.
        AppRun.waitFor("the job applied to", () -> texts(parts.findViewHolderForAdapterPosition(applied).itemView).contains("已投递"));
        // "商场促销" has the id that "展会礼仪"'s id contains, so it would show 已投递 too if the list
        // matched ids as text within text.
        assertFalse(texts(parts.findViewHolderForAdapterPosition(indexOf(parts, "商场促销")).itemView).contains("已投递"));
    }

    /**
     * As in the apply test, the seeker lacks education, so the chat button first gets the refusal
     * dialog and only works once an education is saved.
     */
    @Test
    public void chatWithTheBossAfterTheChatRightCheck() {
        String boss = recruiter("13600000903", "星城测试");
        String full = publish(boss, "自动化测试");
        seeker("13600000913", false);
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, detailOf(boss, full)).setup().get();
        AppRun.waitFor("the position", () -> texts(detail).contains("自动化测试"));

        // no education yet: the check refuses and names it; the seeker looks on
        detail.findViewById(R.id.to_contact_btn).performClick();
        AppRun.waitFor("the chat-right check", () -> AppRun.dialog() instanceof ResumeToastDialog);
        assertTrue(texts(AppRun.dialog().getWindow().getDecorView()).contains("请先填写您的教育经历"));
        // `btn2` closes the dialog without leaving the screen, so no activity may have been
        // started.
        AppRun.dialog().findViewById(R.id.btn2).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());

        education(userId());
        detail.findViewById(R.id.to_contact_btn).performClick();
        // `peekNextStartedActivity` leaves the intent in place for the `getNextStartedActivity`
        // call that follows; a `get` in the poll would consume it.
        AppRun.waitFor("the chat", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent must address the recruiter's chat account as stored under `bossImName`,
        // and carry the posId as an int extra "bossPosId".
        String bossIm = read(() -> String.valueOf(store().user(boss).get("bossImName")));
        assertEquals(bossIm, chat.getStringExtra("userid"));
        assertEquals(Integer.parseInt(full), chat.getIntExtra("bossPosId", 0));
        // Starting the chat also records a friend pair in the store, written asynchronously, hence
        // the poll.
        AppRun.waitFor("the chat pair", () -> read(() -> store().find("friends", "friendUserName", bossIm)) != null);
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        // The chat screen loads its conversation after setup, so the test waits before the
        // screenshot.
        AppRun.idle(500);
        AppRun.shot(screen, "position-detail-chat");
    }

    @Test
    public void shareAPosition() {
        String boss = recruiter("13600000904", "芙蓉财务");
        String full = publish(boss, "会计主管");
        String part = publishPartTime(boss, "展会礼仪");
        seeker("13600000914", true);
        // `weChatRequests` collects every request handed to the WeChat SDK as an `Object[]` pair:
        // the request first, then the SDK's result; the list grows as the test shares.
        List<Object[]> sent = AppRun.weChatRequests();

        // full-time: the poster, sent as a picture to a chat and to Moments
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, detailOf(boss, full)).setup().get();
        AppRun.waitFor("the position", () -> texts(detail).contains("会计主管"));
        detail.findViewById(R.id.share_view).performClick();
        SharePosShowActivity poster = next(detail, SharePosShowActivity.class);
        assertTrue(texts(poster).contains("会计主管"));
        // The poster shows the salary saved by `publish` as 10 and 15 formatted as "10K - 15K",
        // while the detail screen shows "10k-15k".
        assertTrue(texts(poster).contains("10K - 15K"));
        assertTrue(texts(poster).contains("王经理"));
        assertTrue(texts(poster).contains("芙蓉财务"));
        // The QR code image is fetched after the poster opens; `isCode` tells it apart from the
        // placeholder drawable shown until then.
        AppRun.waitFor("the poster's code", () -> isCode(((ImageView) poster.findViewById(R.id.iv_xiao_code)).getDrawable()));
        AppRun.shot(poster, "position-detail-poster");
        poster.findViewById(R.id.wechat_share).performClick();
        AppRun.waitFor("the picture handed to WeChat", () -> sent.size() == 1);
        poster.findViewById(R.id.wxcircle_share).performClick();
        AppRun.waitFor("the picture handed to Moments", () -> sent.size() == 2);
        // The two shares must go in order: a chat session first, then the timeline, both as image
        // messages.
        assertSent(sent.get(0), SendMessageToWX.Req.WXSceneSession, WXImageObject.class);
        assertSent(sent.get(1), SendMessageToWX.Req.WXSceneTimeline, WXImageObject.class);

        // part-time: the share sheet, a link card to a chat; QQ (a stand-in: no QQ here) answers cancelled
        PartPostdetailActivity partDetail = Robolectric.buildActivity(PartPostdetailActivity.class, detailOf(boss, part)
                .setClass(RuntimeEnvironment.getApplication(), PartPostdetailActivity.class)).setup().get();
        AppRun.waitFor("the part-time job", () -> texts(partDetail).contains("展会礼仪"));
        partDetail.findViewById(R.id.share_view).performClick();
        // The share sheet is a dialog that needs a moment to show before the screenshot and the
        // button lookups.
        AppRun.idle(300);
        AppRun.shot(partDetail, "position-detail-share-sheet");
        AppRun.dialog().findViewById(R.id.wechat_share).performClick();
        AppRun.waitFor("the link handed to WeChat", () -> sent.size() == 3);
        // Part-time sharing sends a web page card, and its URL must carry this job's posId.
        WXWebpageObject card = (WXWebpageObject) assertSent(sent.get(2), SendMessageToWX.Req.WXSceneSession, WXWebpageObject.class);
        assertTrue(card.webpageUrl.contains("posId=" + part));
        byte[] thumb = ((SendMessageToWX.Req) sent.get(2)[0]).message.thumbData;
        // The card's thumbnail must be the picture served by the app's server, checked by one
        // pixel at (60, 60) of the decoded bytes.
        assertEquals("the logo from the app's server", 0xFF1983FF, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getPixel(60, 60));
        partDetail.findViewById(R.id.share_view).performClick();
        // The sheet is opened again because the WeChat tap closed it.
        AppRun.dialog().findViewById(R.id.qq_share).performClick();
        AppRun.waitFor("QQ's answer", () -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("position", SettingsStore.getSetting(partDetail, 28));
    }

    /**
     * Uses a recruiter made only through server calls, so that nobody is signed in on this phone
     * when the guest screens open.
     */
    @Test
    public void reportAPosition() {
        // a guest (nobody signed in yet) may look but not report
        String boss = recruiterByServer("13600000905", "开福物流");
        String full = publish(boss, "仓库管理员");
        // `HomeActivity` is the screen a guest sees, with its own position list `lv_pos`.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView positions = home.findViewById(R.id.lv_pos);
        AppRun.waitFor("the positions", () -> texts(positions).contains("仓库管理员"));
        click(positions, indexOf(positions, "仓库管理员"));
        PostDetailActivity asGuest = next(home, PostDetailActivity.class);
        AppRun.waitFor("the position", () -> texts(asGuest).contains("仓库管理员"));
        // The top bar's right button is the report action; a guest gets a toast and no reasons
        // dialog.
        asGuest.findViewById(R.id.comm_top_bar_right_btn).performClick();
        assertEquals("对不起，你还未登录", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.dialog());
        AppRun.waitFor("the login offered", () -> shadowOf(asGuest).peekNextStartedActivity() != null);
        // The login intent is consumed so that it does not linger among the detail screen's
        // started activities.
        shadowOf(asGuest).getNextStartedActivity();

        seeker("13600000915", true);
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, link(boss, full)).setup().get();
        AppRun.waitFor("the position", () -> texts(detail).contains("仓库管理员"));
        detail.findViewById(R.id.comm_top_bar_right_btn).performClick();
        // The reasons dialog holds a wheel picker; the idle lets it lay out before the tap, since
        // `tapWheel` needs the wheel's height.
        View reasons = AppRun.dialog().findViewById(R.id.picker_view);
        AppRun.idle(100);
        // Tapping two rows below the middle turns that item into the selection, so the saved
        // reason must be `BottomView.report_reasons[2]`.
        tapWheel(reasons, 2);
        AppRun.shot(detail, "position-detail-report-reasons");
        AppRun.dialog().findViewById(R.id.save).performClick();
        AppRun.waitFor("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog must close once the report is saved.
        assertNull(AppRun.dialog());
        Map<String, Object> report = read(() -> store().find("posReports", "posId", full));
        assertEquals(BottomView.report_reasons[2], report.get("reportReason"));
        assertEquals(userId(), report.get("reportUserId"));
    }

    /**
     * Applying to the full-time job and chatting about the part-time one fill two different lists
     * on the seeker's "my" tab, which the test opens in turn.
     */
    @Test
    public void listPositionsAppliedToAndChattedAbout() {
        String boss = recruiter("13600000906", "橘子洲活动");
        String full = publish(boss, "活动策划");
        String part = publishPartTime(boss, "展会礼仪");
        NewUserMainAcivity main = seeker("13600000916", true);
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, detailOf(boss, full)).setup().get();
        AppRun.waitFor("the position", () -> texts(detail).contains("活动策划"));
        detail.findViewById(R.id.focus_view).performClick();
        AppRun.waitFor("the application", () -> "已申请".equals(text(detail, R.id.focus_view)));
        PartPostdetailActivity partDetail = Robolectric.buildActivity(PartPostdetailActivity.class, detailOf(boss, part)
                .setClass(RuntimeEnvironment.getApplication(), PartPostdetailActivity.class)).setup().get();
        AppRun.waitFor("the part-time job", () -> texts(partDetail).contains("展会礼仪"));
        // This seeker has education, so the chat button passes the check straight to the chat
        // screen, which `next` takes.
        partDetail.findViewById(R.id.to_contact_btn).performClick();
        next(partDetail, ChatActivity.class);

        // applied to: the full-time one; chatted about: the part-time one
        main.findViewById(R.id.main_tab_3).performClick();
        // The idle lets the "my" tab lay out before its entries are tapped.
        AppRun.idle(300);
        main.findViewById(R.id.my_attention_lay).performClick();
        FavoritePosActivity applied = next(main, FavoritePosActivity.class);
        AppRun.waitFor("the applied positions", () -> texts(applied.findViewById(R.id.lv_contact)).contains("活动策划"));
        AppRun.shot(applied, "position-detail-applied-list");
        main.findViewById(R.id.my_contact_lay).performClick();
        FavoritePosActivity chatted = next(main, FavoritePosActivity.class);
        // The chatted list opens on another tab, so `rl_part` switches it to the part-time jobs.
        chatted.findViewById(R.id.rl_part).performClick();
        AppRun.waitFor("the positions chatted about", () -> texts(chatted.findViewById(R.id.recycleview)).contains("展会礼仪"));
        AppRun.shot(chatted, "position-detail-chatted");
        click(chatted.findViewById(R.id.recycleview), 0);
        // Tapping the chatted row must open the part-time detail for that exact posId.
        assertEquals(part, next(chatted, PartPostdetailActivity.class).getIntent().getStringExtra("posId"));

        // a position closed since: the list still names it, but won't open it
        post("/position/updatePositionPosStatus.do", "userId", boss, "posIds", full, "posStatus", "3");
        FavoritePosActivity again = Robolectric.buildActivity(FavoritePosActivity.class).setup().get();
        AppRun.waitFor("the applied positions", () -> texts(again.findViewById(R.id.lv_contact)).contains("活动策划"));
        click(again.findViewById(R.id.lv_contact), 0);
        // The closed position still shows in the list, but a tap gives this toast and starts no
        // screen.
        assertEquals("该职位不存在或已被冻结！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());

        // the trends: a boss who viewed the resume (as the boss's resume screen records it) and the position named
        post("/history/savePersonalHistory.do", "personId", userId(), "bossId", boss, "posId", part, "operateType", "1");
        TrendsListActivity trends = Robolectric.buildActivity(TrendsListActivity.class).setup().get();
        RecyclerView list = trends.findViewById(R.id.lv_contact);
        AppRun.waitFor("the trends", () -> texts(list).contains("查看了您的简历"));
        assertTrue(texts(list).contains("王经理"));
        AppRun.shot(trends, "position-detail-trends");
        click(list, 0);
        assertEquals(part, next(trends, PartPostdetailActivity.class).getIntent().getStringExtra("posId"));
    }

    // ---- shared steps ----------------------------------------------------------------------

    /** A recruiter signed in as the app makes one, with a company; returns the userId. */
    private static String recruiter(String mobile, String company) {
        // Signs in as a recruiter, then reads back the id the sign-in stored in the app's
        // settings.
        AppRun.signIn(mobile, "2", true);
        String userId = SettingsStore.getSetting(RuntimeEnvironment.getApplication(), 2);
        // The company fields and the recruiter's own name go in two separate updates; the name is
        // the one the poster and trends screens show.
        post("/company/updateMyCompany.do", "userId", userId, "companyShortName", company, "companyUserPosition", "人事",
                "cityId", "180103", "cityName", "长沙", "companyScale", "3", "companyAddress", "岳麓区麓谷大道1号",
                "companyLables", "五险一金,双休");
        post("/company/updateMyCompany.do", "userId", userId, "userName", "王经理");
        return userId;
    }

    /**
     * A recruiter made through the server's register, login and company paths, as the app makes
     * one, but with nobody signed in on this phone; returns the userId.
     */
    private static String recruiterByServer(String mobile, String company) {
        // The server's register path needs a code it has sent by SMS, so one is requested and
        // `lastSmsCode` reads it back.
        post("/message/sendMessageForNew.do", "mobile", mobile);
        post("/user/userRegister.do", "mobile", mobile, "password", AppRun.PASSWORD, "securityCode",
                ReplacementServer.lastSmsCode(mobile));
        // The login response's data object carries the new user's id.
        String userId = data(post("/user/userLogin.do", "mobile", mobile, "password", AppRun.PASSWORD)).optString("userId");
        post("/company/saveMyCompanyByFirstStep.do", "userId", userId, "userName", "王经理", "companyUserPosition", "人事",
                "companyShortName", company, "cityId", "180103", "cityName", "长沙");
        return userId;
    }

    /** A full-time position, as UpdatePosActivity saves one; returns its posId. */
    private static String publish(String bossId, String name) {
        // The salary fields 10 and 15 are what the detail screen shows as "10k-15k"; the posId is
        // read from the response's data object.
        return data(post("/position/new/savePosition.do", "userId", bossId, "postName", name, "postTypeId", "10102",
                "workType", "1", "latestSalary", "10", "highestSalary", "15", "workYearRan", "3", "degreeId", "50",
                "cityId", "180103", "cityName", "长沙", "postDuty", name + "，负责产品开发")).optString("posId");
    }

    /** A part-time position, as UpdatePartTimePosActivity saves one, then opened; returns its posId. */
    private static String publishPartTime(String bossId, String name) {
        // A part-time job is saved with `workType` "2" and its own salary and schedule fields.
        String posId = data(post("/position/new/savePosition.do", "userId", bossId, "postName", name, "jobsortId", "90101",
                "workType", "2", "cityId", "180103", "cityName", "长沙", "salaryPt", "120", "salaryPtUnit", "2",
                "settleStyle", "1", "reqSex", "0", "peopleNum", "5", "parttimeType", "2", "workDateType", "3",
                "postDuty", name)).optString("posId");
        // The status update with "2" opens the job, and the tests look for part-time jobs only
        // after this step.
        post("/position/updatePositionPosStatus.do", "userId", bossId, "posIds", posId, "posStatus", "2");
        return posId;
    }

    /**
     * A seeker signed in as the app makes one, on the main screen, with a resume as the resume
     * screens save it: the recruiter's category wanted, a name, work experience, strengths and,
     * when asked for, the education applying also needs.
     */
    private static NewUserMainAcivity seeker(String mobile, boolean education) {
        // The intent returned by the sign-in is reused to build the main screen, as the app would
        // open it after signing in.
        Intent intent = AppRun.signIn(mobile, "1", true);
        String userId = userId();
        post("/resume/updateMyResume.do", "userId", userId, "userName", "李同学", "jobIntentionId", "10102",
                "expectCityId", "1801", "cityName", "长沙", "jobsortId", "90101", "cityIdPt", "1801",
                "highLightDes", "熟悉Android开发");
        post("/workExp/saveMyWorkExp.do", "userId", userId, "companyName", "麓谷科技", "positionName", "Android开发",
                "startTime", "2019-07", "endTime", "2023-06", "workContent", "App开发");
        // A seeker made without education deletes the record the resume already holds, using the
        // id looked up in the store under its lock.
        if (education) {
            education(userId);
        } else { // the education a complete resume has, deleted as the resume screen deletes one
            post("/education/deleteMyEducation.do", "userId", userId, "id",
                    read(() -> String.valueOf(store().find("educations", "userId", userId).get("id"))));
        }
        NewUserMainAcivity main = Robolectric.buildActivity(NewUserMainAcivity.class, intent).setup().get();
        // The main screen loads its lists after setup; the pause lets the first loads finish
        // before tests tap tabs.
        AppRun.idle(500);
        return main;
    }

    /** An education, as EditOrCreateEduExpActivity saves one. */
    private static void education(String userId) {
        // The school name here differs from the one the edit-screen test types, so the two sources
        // of education can be told apart.
        post("/education/saveEducation.do", "userId", userId, "schoolName", "中南大学", "subjectName", "软件工程",
                "degreeId", "50", "degreeName", "本科", "startTime", "2015-09", "endTime", "2019-06");
    }

    /** Whether the picture is a QR code (black modules on white), not the placeholder. */
    private static boolean isCode(Drawable picture) {
        // Until the code arrives the view shows a drawable without a bitmap, which counts as no
        // code.
        if (!(picture instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) picture).getBitmap();
        int black = 0;
        // Every fourth pixel in each direction is sampled; a 100×100 bitmap gives 25×25 = 625
        // samples, and one pure black sample is enough.
        for (int x = 0; x < bitmap.getWidth(); x += 4) {
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                black += bitmap.getPixel(x, y) == Color.BLACK ? 1 : 0;
            }
        }
        return black > 0;
    }

    /** A message to the scene, of the kind, that the SDK refused; returns its media. */
    private static Object assertSent(Object[] sent, int scene, Class<?> kind) {
        // `sent[0]` is the request and `sent[1]` the SDK's result; the `FALSE` check asserts the
        // result recorded for every share.
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent[0];
        assertEquals(scene, req.scene);
        assertTrue(kind.isInstance(req.message.mediaObject));
        // Every share must carry a thumbnail, whether it is an image or a web page card.
        assertNotNull(req.message.thumbData);
        assertEquals(Boolean.FALSE, sent[1]);
        return req.message.mediaObject;
    }

    /** The seeker's application to the position, or null. */
    private static Map<String, Object> applicationOf(String posId) {
        for (Map<String, Object> a : store().findAll("applications", "posId", posId)) {
            if (userId().equals(String.valueOf(a.get("userId")))) {
                return a;
            }
        }
        return null;
    }

    /** The detail of a position as the lists open it. */
    private static Intent detailOf(String bossId, String posId) {
        // This is the intent a list row starts: posId, the recruiter's id as "userId", and an int
        // "type" of 1.
        return new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("posId", posId)
                .putExtra("userId", bossId).putExtra("type", 1);
    }

    /** The link a position is shared with, as the app opens it (a data URI with userId and posId). */
    private static Intent link(String bossId, String posId) {
        // The query string carries the recruiter's id and the posId the detail screen reads from
        // the link; `shareId` and `appType` are fixed.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://boss.example/position/getPositionInfoDetailByShareNewII.do?userId="
                + bossId + "&posId=" + posId + "&shareId=1&appType=CS"));
    }

    /** Taps the wheel's item that many rows below the middle one, which turns it to the middle. */
    private static void tapWheel(View wheel, int rows) {
        // Each row is taken as 42 dp tall; at the xhdpi density of 2, two rows are 168 px, so on a
        // 400 px wheel the tap falls at y = 200 + 168 = 368.
        float density = wheel.getResources().getDisplayMetrics().density;
        float y = wheel.getHeight() / 2f + rows * 42 * density;
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap rather than a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        // the frames the wheel turns in (a dialog's window is not drawn here by itself)
        View sheet = wheel.getRootView();
        Canvas frame = new Canvas(Bitmap.createBitmap(sheet.getWidth(), sheet.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 5; i++) {
            AppRun.idle(200);
            sheet.draw(frame);
        }
    }

    /** The position of the first row showing the text, laid out. */
    private static int indexOf(RecyclerView list, String text) {
        // Each position is scrolled to and given time to lay out; the holder can still be null if
        // the row is not laid out yet, and such rows are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRun.idle(50);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && texts(row.itemView).contains(text)) {
                return i;
            }
        }
        // The failure message includes every text the list shows, to show what it held instead.
        throw new AssertionError(text + " is not in the list: " + texts(list));
    }

    /** Taps the row of the list at the position. */
    private static void click(View list, int position) {
        // Accepts the plain `View` that `findViewById` returns and casts it; anything but a
        // `RecyclerView` fails with a `ClassCastException`.
        click((RecyclerView) list, position);
    }

    private static void click(RecyclerView list, int position) {
        // The row is scrolled into view and laid out first, since
        // `findViewHolderForAdapterPosition` returns null for rows off screen.
        list.scrollToPosition(position);
        AppRun.idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String texts(Activity activity) {
        // The window's decor view is the whole screen, including the action bar's texts.
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts the view and its children show, one per line. */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // An invisible or gone view adds nothing, and neither do its children, so hidden rows and
        // placeholders never match.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Buttons and edit fields are `TextView` subclasses, so their text is collected too.
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are walked depth first, so the texts come out in view tree order, one per
            // line.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Reads the server's state under its lock. */
    private static <T> T read(Supplier<T> query) {
        // Locking the same `Store` object the server holds keeps a query from reading tables
        // halfway through a server write.
        Store store = store();
        synchronized (store) {
            return query.get();
        }
    }

}
