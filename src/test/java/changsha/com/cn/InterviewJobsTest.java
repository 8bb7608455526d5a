/*
 * Drives the app's interview screens end to end under Robolectric against a local HTTP server,
 * from both the boss's side and the seeker's. Each test builds accounts, positions and invitations
 * by posting forms straight to the server. It then signs in through the real login and role-choice
 * screens and taps through chats, calendars, wheels, tabs and lists. Every screen is built with a
 * Robolectric controller and kept in SCREENS, so next() can open whatever activity a tap started
 * and close() can tear it down. Open chats must be closed before logging out and at the end of a
 * test. The asserts read the server's Store tables (interviews, imMessages, smsMessages,
 * companies) to check what each action left behind.
 */
package changsha.com.cn;

import static changsha.com.cn.AppRun.click;
import static changsha.com.cn.AppRun.data;
import static changsha.com.cn.AppRun.find;
import static changsha.com.cn.AppRun.shows;
import static changsha.com.cn.AppRun.store;
import static changsha.com.cn.AppRun.tapBanner;
import static changsha.com.cn.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.SettingsStore;

import changsha.com.cn.company.ChoicePublishActivity;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.company.GetInterviewActivity;
import changsha.com.cn.company.InterViewActivity;
import changsha.com.cn.company.WaitInterviewActivity;
import changsha.com.cn.company.calendar.ShowCalendarViewActivity;
import changsha.com.cn.im.ChatActivity;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.user.activity.InterviewListActivity;
import changsha.com.cn.user.activity.LoginActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;
import changsha.com.cn.user.activity.SuitPosListActivity;
import changsha.com.cn.user.fragment.InterviewFragment;

import com.google.android.material.tabs.TabLayout;

import com.haibin.calendarview.CalendarView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;
import server.Store;

import welvivo.com.cn.view.bannerview.ConvenientBanner2;

/**
 * Interviews, on both sides. A boss invites a seeker from their chat, cancels an
 * invitation; the seeker answers one; both list them by status; the push messages open the
 * boss's upcoming interviews and the seeker's invitations. The invitation one side sends is what
 * the other sees, through the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InterviewJobsTest {

    @After
    public void finishRun() {
        // Chats go first, while AppRun's run is still up, so that no chat is left listening for
        // invitation events when the run finishes.
        closeChats();
        AppRun.finish();
    }

    @Test
    public void bossInvitesFromTheChat() {
        // Both accounts exist before anyone signs in. The seeker starts the chat first, so the
        // boss later finds it as the conversation whose last message is the greeting.
        String bossId = boss("13600001401", "星城网络");
        String posId = publish(bossId, "Android开发");
        NewUserMainAcivity main = seeker("13600001411", "张伟");
        String seekerId = SettingsStore.getSetting(main, 2);
        ChatActivity seekerChat = chatAboutSuitablePosition(main, "Android开发");
        send(seekerChat, "您好，我对这个职位感兴趣");
        close(seekerChat);
        // The seeker's IM session must end before the boss can sign in on the same device.
        logOut();

        // the boss has an interview tomorrow already: the calendar marks the day and lists it with the hours
        invitation(bossId, seekerId, publish(bossId, "iOS开发"), 1, "15:00", "麓谷大道100号");
        CompanyMainActivity boss = logIn("13600001401", CompanyMainActivity.class);
        ChatActivity chat = openChat(boss, R.id.main_tab_1, "您好，我对这个职位感兴趣");
        InterViewActivity invite = startInvitation(chat, "Android开发");
        shot(invite, "interview-invitation");
        // Day 1 is the day of the seeded 15:00 interview, so the hours dialog must list it with
        // its pending status. The returned string is the time exactly as the page shows it.
        String time = pickTime(invite, 1, "15:00 张伟 iOS开发 （待回复）");

        // the company's address is offered as the place; without a place it is refused
        assertEquals("岳麓区麓山路1号", ((EditText) invite.findViewById(R.id.text_addr)).getText().toString());
        ((EditText) invite.findViewById(R.id.text_addr)).setText("");
        // With the place emptied, sending is refused with a toast and the page stays open, which
        // sendInvitation below relies on.
        invite.findViewById(R.id.send_invite_btn).performClick();
        assertEquals("请填写面试地点", ShadowToast.getTextOfLatestToast());
        sendInvitation(invite, "岳麓区麓谷大道100号", "请携带简历", true);
        shot(chat, "interview-sent");

        // There are two rows for this seeker: the one seeded for the other position and the one
        // just sent.
        assertEquals(2, store().findAll("interviews", "personId", seekerId).size());
        // Looking up by posId picks the invitation just sent, because the seeded one belongs to a
        // different position.
        Map<String, Object> row = store().find("interviews", "posId", posId);
        assertEquals(time, row.get("interViewTime"));
        // A freshly sent invitation carries status 1, the waiting state that the seeker's tab 1
        // lists.
        assertEquals(1, row.get("interViewStatus"));
        // The place edited on the page goes into the invitation only; the company's stored address
        // is unchanged.
        assertEquals("岳麓区麓山路1号", store().find("companies", "userId", bossId).get("companyAddress")); // kept
        // The chat card's attributes must carry the invitation's id, the chosen time and the
        // boss's id, which the seeker side reads to answer it.
        String attrs = String.valueOf(sent("邀约面试请求已发送").get("attrs"));
        assertTrue(attrs, attrs.contains("\"invite_id\":" + row.get("id")) && attrs.contains("\"invite_company_time\":\"" + time)
                && attrs.contains("\"bossUserId\":" + bossId));
        // The SMS box was ticked, so a text to the seeker's mobile must name the place.
        assertTrue(String.valueOf(store().find("smsMessages", "mobile", "13600001411").get("content")).contains("岳麓区麓谷大道100号"));
        // Once an invitation is out, the chat's invite button reads as a pending request.
        assertEquals("请求中", ((TextView) chat.findViewById(R.id.swap_invite_view)).getText().toString());
    }

    @Test
    public void bossCancelsAnInvitation() {
        String bossId = boss("13600001402", "麓谷软件");
        String posId = publish(bossId, "测试工程师");
        seeker("13600001412", "李娜");
        String seekerId = SettingsStore.getSetting(RuntimeEnvironment.getApplication(), 2);
        // Seeded on the server two days ahead with no chat, so the boss meets it only through the
        // upcoming screen.
        String id = invitation(bossId, seekerId, posId, 2, "14:30", "麓谷企业广场3栋");
        logOut();

        logIn("13600001402", CompanyMainActivity.class);
        // The push names the upcoming screen, as tapping a notification would.
        WaitInterviewActivity upcoming = open(WaitInterviewActivity.class, push(".company.WaitInterviewActivity"));
        ListView list = upcoming.findViewById(R.id.list_wait);
        shows(list, "李娜");
        // Only one invitation is upcoming here, so child 0 is the seeded one.
        list.performItemClick(list.getChildAt(0), 0, 0);
        InterViewActivity shown = next(upcoming, InterViewActivity.class);
        shows(shown.findViewById(R.id.text_addr), "麓谷企业广场3栋");
        // An invitation already sent opens read-only, and its send button now offers cancellation
        // instead.
        assertFalse(shown.findViewById(R.id.text_addr).isEnabled());
        shot(shown, "interview-invitation-to-cancel");

        // the reasons; closed without choosing: nothing changes
        shown.findViewById(R.id.send_invite_btn).performClick();
        AppRun.idle(300);
        shot(shown, "interview-reasons");
        // Closing the reasons dialog without a choice must leave the invitation at status 1.
        AppRun.dialog().findViewById(R.id.close).performClick();
        AppRun.idle(300);
        assertEquals(1, store().find("interviews", "id", id).get("interViewStatus"));
        shown.findViewById(R.id.send_invite_btn).performClick();
        // Tapping one row below the middle turns the wheel so that this reason becomes the
        // selected one.
        tapWheelRow(AppRun.dialog().findViewById(R.id.picker_view), 1); // 面试时间有变更
        AppRun.dialog().findViewById(R.id.save).performClick();
        // The cancellation is confirmed by its chat message on the server, and then by the page
        // hiding its button.
        AppRun.waitFor("the cancellation sent", () -> sent("面试邀请已取消") != null);
        AppRun.waitFor("the button gone", () -> !shown.findViewById(R.id.send_invite_btn).isShown());
        shot(shown, "interview-cancelled");

        Map<String, Object> row = store().find("interviews", "id", id);
        // Status 4 marks a cancelled invitation, with the chosen reason stored beside it.
        assertEquals(4, row.get("interViewStatus"));
        assertEquals("面试时间有变更", row.get("cancelReason"));
        Map<String, Object> message = sent("面试邀请已取消");
        // Chat messages to a seeker are addressed "seeker" plus the seeker's user id.
        assertEquals("seeker" + seekerId, message.get("to"));
        assertTrue(String.valueOf(message.get("attrs")).contains("\"invite_reason\":\"面试时间有变更\""));
        close(shown);
        // back on the list, the invitation is no longer upcoming
        comeBack(upcoming);
        AppRun.waitFor("the list emptied", () -> upcoming.findViewById(R.id.linea_empty).isShown());
    }

    @Test
    public void seekerAnswersInvitations() {
        String bossId = boss("13600001403", "橘子洲传媒");
        publish(bossId, "新媒体编辑");
        // The second position is used later for an invitation seeded on the server rather than
        // sent from the chat.
        String other = publish(bossId, "视频剪辑");
        NewUserMainAcivity main = seeker("13600001413", "王芳");
        String seekerId = SettingsStore.getSetting(main, 2);
        ChatActivity seekerChat = chatAboutSuitablePosition(main, "新媒体编辑");
        send(seekerChat, "请问还在招人吗？");
        close(seekerChat);
        logOut();
        CompanyMainActivity boss = logIn("13600001403", CompanyMainActivity.class);
        ChatActivity bossChat = openChat(boss, R.id.main_tab_1, "请问还在招人吗？");
        InterViewActivity invite = startInvitation(bossChat, "新媒体编辑");
        // Null skips checking the day's hour list, since nothing else is booked that day.
        pickTime(invite, 1, null);
        // An empty remark and no SMS; the chat card alone carries the invitation.
        sendInvitation(invite, "五一大道88号", "", false);
        close(bossChat);
        logOut();

        // the invitation in the chat: accepted from its card
        NewUserMainAcivity back = logIn("13600001413", NewUserMainAcivity.class);
        // The seeker's messages tab is main_tab_2, whereas the boss's is main_tab_1.
        ChatActivity chat = openChat(back, R.id.main_tab_2, "邀约面试请求已发送");
        // Climbs from the card's title text up to the chat row that holds the whole card.
        View card = row(chat, "橘子洲传媒 面试邀请");
        assertTrue(texts(card), texts(card).contains("面试地点：五一大道88号"));
        shot(chat, "interview-card");
        card.findViewById(R.id.tv_invite_sure).performClick();
        AppRun.waitFor("the answer sent", () -> sent("接受了您的面试邀请") != null);
        // Status 2 marks accepted. This seeker has only the one invitation at this point, so the
        // lookup by personId finds it.
        assertEquals(2, store().find("interviews", "personId", seekerId).get("interViewStatus"));
        // Answers go to the boss, addressed "boss" plus the boss's user id.
        assertEquals("boss" + bossId, sent("接受了您的面试邀请").get("to"));
        shows(chat.findViewById(R.id.fl_fragment), "您已接受来自橘子洲传媒 刘经理的面试邀请");
        shot(chat, "interview-accepted");
        close(chat);

        // another invitation, answered from its page: refused
        String id = invitation(bossId, seekerId, other, 3, "10:00", "五一大道88号");
        // The invitation seeded three days ahead is the only waiting one, because the first has
        // been accepted.
        InterviewListActivity interviews = interviews(back, R.id.wait_interview);
        RecyclerView waiting = tab(interviews, 1);
        shows(waiting, "视频剪辑");
        tapRow(waiting, 0);
        changsha.com.cn.user.activity.InterViewActivity page = next(interviews, changsha.com.cn.user.activity.InterViewActivity.class);
        shows(page.findViewById(R.id.text_title), "橘子洲传媒");
        shot(page, "interview-page");
        // Refusing finishes the page only after the server has taken the answer, hence the wait on
        // isFinishing.
        page.findViewById(R.id.text_no).performClick();
        AppRun.waitFor("refused", page::isFinishing);
        // Status 3 marks a refused invitation.
        assertEquals(3, store().find("interviews", "id", id).get("interViewStatus"));
        AppRun.waitFor("the refusal sent", () -> sent("拒绝了您的面试邀请") != null);
        // The refusal's attributes must name the invitation by id, so the boss's side can match
        // the answer.
        assertTrue(String.valueOf(sent("拒绝了您的面试邀请").get("attrs")).contains("\"invite_id\":" + id));

        // the accepted one opens without the answers (it has one)
        RecyclerView accepted = tab(interviews, 2);
        // Tab 2 lists accepted invitations, so only the first one is here.
        shows(accepted, "新媒体编辑");
        tapRow(accepted, 0);
        changsha.com.cn.user.activity.InterViewActivity again = next(interviews, changsha.com.cn.user.activity.InterViewActivity.class);
        shows(again.findViewById(R.id.text_addr), "五一大道88号");
        // An invitation that has already been answered opens without the accept button.
        assertFalse(again.findViewById(R.id.text_ok).isShown());
    }

    @Test
    public void seekerAcceptsAnInvitationTheBossCancelledMeanwhile() {
        String bossId = boss("13600001407", "天心书店");
        String posId = publish(bossId, "店员");
        NewUserMainAcivity main = seeker("13600001417", "孙丽");
        String seekerId = SettingsStore.getSetting(main, 2);
        // Seeded at status 1, waiting, so the seeker's page offers the answers.
        String id = invitation(bossId, seekerId, posId, 2, "10:00", "天心路9号");
        InterviewListActivity interviews = interviews(main, R.id.wait_interview);
        RecyclerView waiting = tab(interviews, 1);
        shows(waiting, "店员");
        tapRow(waiting, 0);
        changsha.com.cn.user.activity.InterViewActivity page = next(interviews, changsha.com.cn.user.activity.InterViewActivity.class);
        shows(page.findViewById(R.id.text_title), "天心书店");
        // while the page is open, the boss cancels the invitation
        post("/interview/updateBossInterview.do", "bossId", bossId, "personId", seekerId, "id", id,
                "operateType", "cancel", "cancelReason", "面试时间有变更");
        // Accepting after the boss has cancelled must fail on the server side: a toast, no
        // acceptance message, and the row keeps status 4.
        page.findViewById(R.id.text_ok).performClick();
        AppRun.waitFor("the server's refusal", () -> "该面试邀请已处理".equals(ShadowToast.getTextOfLatestToast()));
        // This idle gives any finish the page might start time to happen before isFinishing is
        // checked.
        AppRun.idle(500);
        assertFalse(page.isFinishing());
        assertEquals(null, sent("接受了您的面试邀请"));
        assertEquals(4, store().find("interviews", "id", id).get("interViewStatus"));
    }

    @Test
    public void bothSidesListInterviewsByStatus() {
        String bossId = boss("13600001404", "湘江物流");
        String posId = publish(bossId, "仓储主管");
        NewUserMainAcivity main = seeker("13600001414", "赵强");
        String seekerId = SettingsStore.getSetting(main, 2);
        // One invitation is left waiting and the other is refused, so the seeker's tab 0 lists two
        // and tab 3 lists one.
        String waiting = invitation(bossId, seekerId, posId, 1, "09:30", "湘江中路1号");
        String refused = invitation(bossId, seekerId, posId, 2, "15:00", "湘江中路1号");
        answer(refused, bossId, seekerId, "refuse");

        InterviewListActivity mine = interviews(main, R.id.wait_interview);
        shows(tab(mine, 0), "湘江物流");
        // Tab 0 counts both invitations whatever their status.
        assertEquals(2, tab(mine, 0).getAdapter().getItemCount());
        shot(mine, "interview-seeker-all");
        shows(tab(mine, 3), "已拒绝");
        assertEquals(1, tab(mine, 3).getAdapter().getItemCount());
        // nothing accepted yet: the accepted tab's own empty view
        tab(mine, 2);
        // The accepted tab has no rows, so its own fragment, found by the argument "2", must show
        // its empty view.
        AppRun.waitFor("the empty view", () -> fragmentView(mine, "2").findViewById(R.id.lay_no_data).isShown());
        shot(mine, "interview-seeker-none-accepted");
        close(mine);
        logOut();

        CompanyMainActivity boss = logIn("13600001404", CompanyMainActivity.class);
        // After this confirmation the boss's accepted tab holds the waiting invitation, and the
        // refused one stays in tab 0.
        answer(waiting, bossId, seekerId, "confirm");
        InterviewListActivity theirs = interviews(boss, R.id.com_wait_interview);
        // The boss's list screen carries its own title, unlike the seeker's.
        assertEquals("面试邀请", ((TextView) theirs.findViewById(R.id.tv_tit)).getText().toString());
        shows(tab(theirs, 2), "赵强");
        assertEquals(1, tab(theirs, 2).getAdapter().getItemCount());
        shot(theirs, "interview-boss-accepted");
        shows(tab(theirs, 0), "已拒绝");
        // On the boss's side, tab 0 holds the accepted and the refused invitations together.
        assertEquals(2, tab(theirs, 0).getAdapter().getItemCount());
    }

    @Test
    public void bossSeesUpcomingAndSentInterviewsFromAPush() {
        String bossId = boss("13600001405", "梅溪湖酒店");
        String posId = publish(bossId, "前台接待");
        seeker("13600001415", "陈静");
        String seekerId = SettingsStore.getSetting(RuntimeEnvironment.getApplication(), 2);
        logOut();
        logIn("13600001405", CompanyMainActivity.class);

        // none yet: the empty view
        WaitInterviewActivity empty = open(WaitInterviewActivity.class, push(".company.WaitInterviewActivity"));
        AppRun.waitFor("the empty view", () -> empty.findViewById(R.id.linea_empty).isShown());
        shot(empty, "interview-none");
        close(empty);

        // Three invitations are made: accepted at 10:00 in two days, waiting at 16:00 tomorrow,
        // and refused at 11:00 in three days. Only the first two count as upcoming.
        String accepted = invitation(bossId, seekerId, posId, 2, "10:00", "梅溪湖路8号");
        answer(accepted, bossId, seekerId, "confirm");
        invitation(bossId, seekerId, posId, 1, "16:00", "梅溪湖路8号");
        String refused = invitation(bossId, seekerId, posId, 3, "11:00", "梅溪湖路8号");
        answer(refused, bossId, seekerId, "refuse");
        WaitInterviewActivity upcoming = open(WaitInterviewActivity.class, push(".company.WaitInterviewActivity"));
        ListView list = upcoming.findViewById(R.id.list_wait);
        shows(list, "陈静");
        shows(upcoming.findViewById(R.id.text_name_title), "近期您有2个面试安排");
        // The adapter counts a footer row after the invitations, hence the minus one.
        assertEquals(2, list.getAdapter().getCount() - 1); // and the footer
        // The 16:00 tomorrow sorts ahead of the 10:00 two days out, since the list is ordered by
        // the time of the interview.
        assertTrue(texts(list.getChildAt(0)).contains("16:00")); // the soonest first
        shot(upcoming, "interview-boss-upcoming");

        upcoming.findViewById(R.id.comm_top_bar_right_btn).performClick();
        GetInterviewActivity sentOnes = next(upcoming, GetInterviewActivity.class);
        ListView all = sentOnes.findViewById(R.id.list_wait);
        // The sent list counts all three, refused included.
        shows(sentOnes.findViewById(R.id.text_name_title), "近期您有3个面试安排");
        assertEquals(3, all.getAdapter().getCount() - 1);
        shot(sentOnes, "interview-boss-sent");
        // the refused one (the newest) opens as the invitation's page
        all.performItemClick(all.getChildAt(0), 0, 0);
        changsha.com.cn.user.activity.InterViewActivity page = next(sentOnes, changsha.com.cn.user.activity.InterViewActivity.class);
        shows(page.findViewById(R.id.text_time), "11:00");
    }

    @Test
    public void seekerSeesInvitationsFromAPushAndUpcomingInterviews() {
        String bossId = boss("13600001406", "开福教育");
        String posId = publish(bossId, "课程顾问");
        // a banner of the home page naming the upcoming interviews' screen, as the server may send one
        Store store = store();
        // The banner list is changed under the store's lock, as every other change to the store in
        // this test is.
        synchronized (store) {
            // Inserted at index 0, so tapBanner(banners, 0) later hits it; its linkUrl names the
            // seeker's upcoming screen by class.
            store.<List<Map<String, Object>>>ref("banners").add(0, Store.row("title", "我的面试", "photoVersion3", "banner/web.png",
                    "linkUrl", "{\"android\":\"changsha.com.cn.user.activity.WaitInterviewActivity\"}", "isLink", 2,
                    "showSides", 1, "innerLinkCode", "", "weixinAppID", "", "app_weixin_url", "", "endDate", null, "cityId", ""));
        }
        NewUserMainAcivity main = seeker("13600001416", "周敏");
        String seekerId = SettingsStore.getSetting(main, 2);

        // none yet: the empty view
        changsha.com.cn.user.activity.GetInterviewActivity none = open(changsha.com.cn.user.activity.GetInterviewActivity.class,
                push(".activity.WuerbaInterViewActivity"));
        // open() builds the class given, so the started intent supplies only its extras; push()
        // has already asserted that some activity started.
        AppRun.waitFor("the empty view", () -> none.findViewById(R.id.linea_empty).isShown());
        shows(none.findViewById(R.id.text_name), "您还没有收到面试邀请");
        close(none);

        // One waiting invitation tomorrow and one with status 4 in two days; the received list
        // counts both.
        invitation(bossId, seekerId, posId, 1, "09:00", "开福寺路5号");
        invitation(bossId, seekerId, posId, 4, "14:00", "开福寺路5号");
        changsha.com.cn.user.activity.GetInterviewActivity received = open(changsha.com.cn.user.activity.GetInterviewActivity.class,
                push(".activity.WuerbaInterViewActivity"));
        ListView list = received.findViewById(R.id.list_wait);
        shows(list, "开福教育  课程顾问");
        shows(received.findViewById(R.id.text_name_title), "您一共收到2个面试邀请");
        shot(received, "interview-received");
        // Row 0 is the 14:00 invitation, and its page still offers the accept button.
        list.performItemClick(list.getChildAt(0), 0, 0);
        changsha.com.cn.user.activity.InterViewActivity page = next(received, changsha.com.cn.user.activity.InterViewActivity.class);
        shows(page.findViewById(R.id.text_time), "14:00");
        assertTrue(page.findViewById(R.id.text_ok).isShown());
        close(page);
        close(received);

        // the upcoming interviews, from that banner
        ConvenientBanner2 banners = main.findViewById(R.id.slider);
        // The slider stays hidden until the banners have loaded, so the tap waits for it to become
        // visible.
        AppRun.waitFor("the banners", () -> banners.getVisibility() == View.VISIBLE);
        tapBanner(banners, 0);
        changsha.com.cn.user.activity.WaitInterviewActivity upcoming = next(main, changsha.com.cn.user.activity.WaitInterviewActivity.class);
        ListView soon = upcoming.findViewById(R.id.list_wait);
        shows(soon, "开福寺路5号");
        // The title counts both seeded invitations as upcoming.
        shows(upcoming.findViewById(R.id.text_name_title), "近期您有2个面试安排");
        shot(upcoming, "interview-seeker-upcoming");
        upcoming.findViewById(R.id.comm_top_bar_right_btn).performClick();
        changsha.com.cn.user.activity.GetInterviewActivity all = next(upcoming, changsha.com.cn.user.activity.GetInterviewActivity.class);
        shows(all.findViewById(R.id.list_wait), "开福教育  课程顾问");
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** In the boss's chat: 邀约面试, yes, the position: the invitation's page. */
    private static InterViewActivity startInvitation(ChatActivity chat, String postName) {
        chat.findViewById(R.id.swap_invite_view).performClick();
        AppRun.waitFor("the question", () -> AppRun.dialog() != null);
        shot(chat, "interview-ask");
        // btn1 answers yes to the dialog's question, which leads on to choosing a position.
        AppRun.dialog().findViewById(R.id.btn1).performClick();
        ChoicePublishActivity choice = next(chat, ChoicePublishActivity.class);
        ListView positions = choice.findViewById(R.id.lv_contact);
        shows(positions, postName);
        shot(choice, "interview-choose-position");
        // Only the rows laid out on screen are checked. Each row showing the name is clicked, and
        // next() then takes the first invitation page that was started.
        for (int i = 0; i < positions.getChildCount(); i++) {
            if (texts(positions.getChildAt(i)).contains(postName)) {
                positions.performItemClick(positions.getChildAt(i), i, i);
            }
        }
        InterViewActivity invite = next(choice, InterViewActivity.class);
        shows(invite.findViewById(R.id.item_pos_name), postName);
        return invite;
    }

    /**
     * The time on the calendar: the day so many days ahead (whose interviews, if given, the hours
     * list), the hour the picker offers (09:00); the time as the page shows it.
     */
    private static String pickTime(InterViewActivity invite, int daysAhead, String thatDay) {
        invite.findViewById(R.id.text_time_view).performClick();
        Intent pick = shadowOf(invite).getNextStartedActivityForResult().intent;
        ShowCalendarViewActivity calendar = open(ShowCalendarViewActivity.class, pick);
        shot(calendar, "interview-calendar");
        Calendar day = Calendar.getInstance();
        // Adding days rolls over into the next month as needed; tapDay then turns the calendar's
        // page to match.
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        tapDay(calendar, day);
        AppRun.waitFor("the hours", () -> AppRun.dialog() != null);
        if (thatDay != null) {
            shows(AppRun.dialog().findViewById(R.id.lv_yy), thatDay);
        }
        shot(calendar, "interview-hour");
        // Saving keeps the hour the picker first offers, which is why the expected time below ends
        // in 09:00.
        AppRun.dialog().findViewById(R.id.save).performClick();
        AppRun.waitFor("the time chosen", calendar::isFinishing);
        shadowOf(invite).receiveResult(pick, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        // The month is zero-based, hence +1, and nothing is zero-padded: the fifth of March gives
        // year-3-5 09:00.
        String time = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH) + " 09:00";
        assertEquals(time, ((TextView) invite.findViewById(R.id.text_time)).getText().toString());
        return time;
    }

    /** Fills in the place and the remark, ticks the SMS if asked, sends; waits for the chat's card. */
    private static void sendInvitation(InterViewActivity invite, String address, String remark, boolean sms) {
        ((EditText) invite.findViewById(R.id.text_addr)).setText(address);
        ((EditText) invite.findViewById(R.id.text_descrtion)).setText(remark);
        // The SMS box starts unticked, so one click ticks it.
        if (sms) {
            invite.findViewById(R.id.cheked_send_msg).performClick();
        }
        shot(invite, "interview-filled");
        invite.findViewById(R.id.send_invite_btn).performClick();
        // The page finishes only once the server has saved the invitation; the card's chat message
        // follows.
        AppRun.waitFor("the invitation sent", invite::isFinishing);
        AppRun.waitFor("the card in the chat", () -> sent("邀约面试请求已发送") != null);
        AppRun.idle(300);
    }

    /** Taps the day on the calendar, turning to its month first. */
    private static void tapDay(ShowCalendarViewActivity screen, Calendar day) {
        CalendarView calendar = screen.findViewById(R.id.calendarView);
        // Only one turn to the next month is made, so the day must lie in the current month or the
        // one after.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            screen.findViewById(R.id.next).performClick();
            AppRun.idle(200);
        }
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The weekday of the first of the month gives the column of day 1, counting Sunday as
        // column 0. For example, a month starting on Wednesday (DAY_OF_WEEK 4) puts day 10 in cell
        // 3 + 9 = 12, which is column 5 of row 1.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // The width is split into seven columns and the tap lands at the middle of one; column 5
        // of a 700-pixel view gives x = 100 * 5.5 = 550.
        float x = calendar.getWidth() / 7f * (cell % 7 + 0.5f);
        // The height is split into seven bands and the rows start one band down, so row 1 lands at
        // band 2.5.
        float y = calendar.getHeight() / 7f * (cell / 7 + 1.5f);
        touch(calendar, x, y);
    }

    /** Taps the wheel's row so many rows below the middle; the wheel turns it to the middle. */
    private static void tapWheelRow(View wheel, int below) {
        // Lets the dialog's wheel lay out before the tap, since it is measured from the wheel's
        // size.
        AppRun.idle(600);
        // Rows are taken as 42 dp tall; at xhdpi the density is 2, so one row below the middle is
        // 84 pixels down.
        float rowHeight = 42 * wheel.getResources().getDisplayMetrics().density;
        touch(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f + below * rowHeight);
        AppRun.idle(800);
        // Each computeScroll advances the wheel's scroller by one frame, since no screen draws
        // frames while the wheel turns.
        wheel.computeScroll(); // the frames the screen draws while the wheel turns
        wheel.computeScroll();
    }

    private static void touch(View view, float x, float y) {
        // A down and an up at the same point 50 ms apart make a tap, not a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle(100);
    }

    /** An invitation as company.InterViewActivity posts it; returns its id. */
    private static String invitation(String bossId, String seekerId, String posId, int daysAhead, String hour, String address) {
        // The date is built as year-month-day with no zero padding, and the split gives back its
        // three parts for the year, month and day fields.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        String[] ymd = date.split("-");
        // data() takes the response's data object; optString gives an empty id if the server
        // returns none.
        return data(post("/interview/saveBossInterview.do", "bossId", bossId, "personId", seekerId, "posId", posId,
                "interViewAddress", address, "interViewRemark", "", "interViewTime", date + " " + hour, "interViewHour", hour,
                "interViewYear", ymd[0], "interViewMonth", ymd[1], "interViewDay", ymd[2], "isSendMessage", "0")).optString("id");
    }

    /** The invitation answered (confirm, refuse) as the seeker's page posts it. */
    private static void answer(String id, String bossId, String seekerId, String operateType) {
        // The operateType decides the new status: confirm leads to 2 and refuse to 3 in these
        // tests, and cancel (posted directly above) leads to 4.
        post("/interview/updateBossInterview.do", "bossId", bossId, "personId", seekerId, "id", id, "operateType", operateType);
    }

    /** The user taps a push notification that opens the activity named (after the app's package): the screen started. */
    private static Intent push(String activity) {
        // The message asks the push library to open an activity when clicked, named by the app's
        // package string plus the suffix given.
        Context app = RuntimeEnvironment.getApplication();
        try {
            // Clicking the message makes the push library start the activity, which the
            // application's shadow then records.
            PushAgent.getInstance(app).click(new UMessage(new JSONObject("{\"msg_id\":\"m\",\"body\":{\"title\":\"面试\","
                    + "\"text\":\"您有新的面试消息\",\"after_open\":\"go_activity\",\"activity\":\""
                    + app.getString(R.string.app_pkg) + activity + "\"}}")));
        } catch (org.json.JSONException e) {
            // The JSON is a fixed literal, but JSONException is checked and must be caught.
            throw new IllegalStateException(e);
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(activity, started);
        return started;
    }

    /** From the main screen's "me" tab, the interviews entry: the list by status. */
    private static InterviewListActivity interviews(Activity main, int entry) {
        // The "me" tab differs by role: main_tab_3 for a seeker and main_tab_2 for a boss.
        boolean seeker = main instanceof NewUserMainAcivity;
        main.findViewById(seeker ? R.id.main_tab_3 : R.id.main_tab_2).performClick();
        AppRun.idle(500);
        // Any prompt that opening the tab raised is cancelled so the entry underneath can be
        // tapped.
        if (AppRun.dialog() != null) {
            AppRun.dialog().cancel();
        }
        main.findViewById(entry).performClick();
        InterviewListActivity list = next(main, InterviewListActivity.class);
        AppRun.idle(1000);
        return list;
    }

    /** Selects the status tab (0 all, 1 waiting, 2 accepted, 3 refused, 4 cancelled) as the user taps it; its list. */
    private static RecyclerView tab(InterviewListActivity list, int index) {
        TabLayout tabs = list.findViewById(R.id.tablayout);
        // Clicks the tab's own view, as a user would, rather than selecting it in code; the idle
        // lets its fragment load.
        tabs.getTabAt(index).view.performClick();
        AppRun.idle(1500);
        // Each tab's fragment is found by its index, passed to it as a string argument.
        View page = fragmentView(list, String.valueOf(index));
        return page.findViewById(R.id.recycleview);
    }

    private static View fragmentView(InterviewListActivity list, String status) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Only an InterviewFragment whose tab argument equals the status matches; if none
            // does, the test fails with the status named.
            if (f instanceof InterviewFragment && status.equals(f.getArguments().getString(InterviewFragment.TABLAYOUT_FRAGMENT))) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + status);
    }

    /** What the screen shows once its spinners have stopped (target/start/NAME.png). */
    private static void shot(Activity screen, String name) {
        // The idle lets loading spinners stop, so the shot shows the screen settled.
        AppRun.idle(1500);
        AppRun.shot(screen, name);
    }

    /** Taps the list's row once it is laid out. */
    private static void tapRow(RecyclerView list, int position) {
        // A holder exists only once the row is laid out, so waiting for it is waiting for the list
        // to load.
        AppRun.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle(100);
    }

    /** The chat's message row that shows the text. */
    private static View row(ChatActivity chat, String text) {
        // Waits for the text to appear, then searches again for the view itself.
        AppRun.waitFor(text, () -> withText(chat.findViewById(R.id.fl_fragment), text) != null);
        View view = withText(chat.findViewById(R.id.fl_fragment), text);
        // Climbs parents until the view is a direct child of a RecyclerView, which is the whole
        // message row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View withText(View view, String text) {
        // Matches only a visible TextView whose whole text equals the given text; contentEquals
        // also works on styled text.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first search in child order; the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen comes to the front again (the one it opened has closed). */
    private static void comeBack(Activity screen) {
        // Pausing and resuming the controller replays what Android does when the screen in front
        // of this one closes.
        SCREENS.get(screen).pause().resume();
        AppRun.idle(300);
    }

    /** A seeker of this name (on the server and the phone, as the resume's first page leaves it) signs in: the main screen. */
    private static NewUserMainAcivity seeker(String mobile, String name) {
        // AppRun.signIn returns the intent that opens the main screen; the name is set on the
        // server and in the phone's settings before that screen is built, so it shows the name
        // from the start.
        Intent intent = AppRun.signIn(mobile, "1", true);
        Context app = RuntimeEnvironment.getApplication();
        synchronized (store()) {
            store().user(SettingsStore.getSetting(app, 2)).put("userName", name);
        }
        SettingsStore.putSetting(app, 10, name);
        NewUserMainAcivity main = open(NewUserMainAcivity.class, intent);
        // The main screen's prompts are dismissed before anything is tapped.
        notNow();
        return main;
    }

    /** From the seeker's messages tab, 适合我的职位, the position's row: the chat with its boss. */
    private static ChatActivity chatAboutSuitablePosition(NewUserMainAcivity main, String postName) {
        // The seeker's messages tab holds the entry to the suitable positions.
        main.findViewById(R.id.main_tab_2).performClick();
        AppRun.idle(500);
        main.findViewById(R.id.lay_comm_pos).performClick();
        SuitPosListActivity suit = next(main, SuitPosListActivity.class);
        RecyclerView list = suit.findViewById(R.id.lv_contact);
        shows(list, postName);
        // rowOf scrolls the list to find the row, so positions below the fold are reachable.
        click(list, rowOf(list, postName));
        return next(suit, ChatActivity.class);
    }

    /** Logs out as SettingActivity does (its settings, then the IM client), after leaving the chats. */
    private static void logOut() {
        // Chats are closed first, as SettingActivity's logout does, so none outlives the session.
        closeChats();
        Context app = RuntimeEnvironment.getApplication();
        // These settings are reset before the IM client logs out, in SettingActivity's order.
        SettingsStore.putSetting(app, 3, "-1");
        SettingsStore.putSetting(app, 2, "");
        SettingsStore.putSetting(app, 10, "");
        SettingsStore.putSetting(app, 19, "");
        DemoHelper.getInstance().logout(false, null);
        // The next sign-in waits on the IM service too, so this one must be fully finished first.
        AppRun.waitFor("signed out of the IM service", () -> !DemoHelper.getInstance().isLoggedIn());
    }

    /** Logs in with the mobile and AppRun.PASSWORD and chooses the identity of the main screen. */
    private static <T extends Activity> T logIn(String mobile, Class<T> main) {
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.username)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(AppRun.PASSWORD);
        // tv_read is tapped before login_btn, as the login screen needs.
        login.findViewById(R.id.tv_read).performClick();
        login.findViewById(R.id.login_btn).performClick();
        // After login the role-choice screen opens, where the identity is chosen.
        TwoChoiceActivity two = next(login, TwoChoiceActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        boolean seeker = main == NewUserMainAcivity.class;
        // The setting watched depends on the role (22 for a seeker, 23 for a boss), and the choice
        // is tapped only once it reads "100".
        AppRun.waitFor("the profile percentages", () -> "100".equals(SettingsStore.getSetting(app, seeker ? 22 : 23)));
        two.findViewById(seeker ? R.id.version_person : R.id.version_company).performClick();
        T screen = next(two, main);
        // Chats need the IM session, so the screen is returned only once it is signed in.
        AppRun.waitFor("signed in to the IM service", () -> DemoHelper.getInstance().isLoggedIn());
        notNow();
        return screen;
    }

    /** From the main screen's messages tab, the chat whose last message is the text (as the list shows it). */
    private static ChatActivity openChat(Activity main, int messagesTab, String lastText) {
        main.findViewById(messagesTab).performClick();
        AppRun.idle(300);
        RecyclerView chats = main.findViewById(R.id.chat_conversation_list);
        shows(chats, lastText);
        // rowOf finds the conversation whose row shows the text, so the right chat opens even when
        // there are several.
        click(chats, rowOf(chats, lastText));
        ChatActivity chat = next(main, ChatActivity.class);
        AppRun.waitFor("the chat's messages", () -> {
            RecyclerView messages = find(chat.findViewById(R.id.fl_fragment), RecyclerView.class);
            // More than one item means at least one message has loaded after the head.
            return messages != null && messages.getAdapter().getItemCount() > 1; // the head and the messages
        });
        return chat;
    }

    /** Types the text into the chat's input box and taps send; waits until the server has it. */
    private static void send(Activity chat, String text) {
        // The chat's input comes from the chat library's layout and may not exist yet when the
        // activity is first shown.
        AppRun.waitFor("the chat", () -> chat.findViewById(com.hyphenate.easeui.R.id.et_sendmessage) != null);
        EditText input = chat.findViewById(com.hyphenate.easeui.R.id.et_sendmessage);
        input.setText(text);
        AppRun.idle(100);
        chat.findViewById(com.hyphenate.easeui.R.id.btn_send).performClick();
        // Waiting on the server's copy makes sure later steps and asserts see the message.
        AppRun.waitFor("the message on the server", () -> sent(text) != null);
        AppRun.idle(300);
    }

    /** The chat message with this text the server keeps, or null. */
    private static Map<String, Object> sent(String text) {
        // Scans the server's IM messages under the store's lock and returns the first whose body
        // contains the text; that is a substring match, and null means none.
        synchronized (store()) {
            for (Map<String, Object> m : store().table("imMessages")) {
                if (String.valueOf(m.get("body")).contains(text)) {
                    return m;
                }
            }
        }
        return null;
    }

    /** The first row of the list that shows the text. */
    private static int rowOf(RecyclerView list, String text) {
        // Each position is scrolled into view first, because a holder exists only for laid-out
        // rows.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRun.idle(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return i;
            }
        }
        // The failure message lists everything the list shows, to help diagnose a missing row.
        throw new AssertionError("no row shows " + text + ": " + texts(list));
    }

    /** The screens created and not closed yet, in the order they opened. */
    private static final Map<Activity, ActivityController<?>> SCREENS = new LinkedHashMap<>();

    /** The screen closes (finishes and is destroyed, as Android does once it has finished). */
    private static void close(Activity screen) {
        // Finishes first and then drives the lifecycle down if the screen is tracked; a screen
        // built outside open() is only finished.
        screen.finish();
        ActivityController<?> controller = SCREENS.remove(screen);
        if (controller != null) {
            // Destroying the activity is what makes a chat stop hearing events.
            controller.pause().stop().destroy();
        }
        AppRun.idle(100);
    }

    /**
     * The chats still open close (a chat hears of invitations and answers through the app's event
     * bus until it is destroyed, as it is when the user leaves it).
     */
    private static void closeChats() {
        // The keys are copied because close() removes entries from SCREENS while the loop runs.
        for (Activity screen : new ArrayList<>(SCREENS.keySet())) {
            if (screen instanceof ChatActivity) {
                close(screen);
            }
        }
    }

    /** The main screen's prompts (to complete the profile) once loaded: not now. */
    private static void notNow() {
        // Waits for the prompts to appear, then cancels every dialog still showing.
        AppRun.idle(2500);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }
        AppRun.idle(100);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() creates, starts and resumes the activity, and the controller is kept so close()
        // and comeBack() can drive it later.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        SCREENS.put(controller.get(), controller);
        return controller.get();
    }

    /** The screen of this class the activity opened (screens opened before it passed over), created and resumed. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] found = new Intent[1];
        AppRun.waitFor(cls.getSimpleName(), () -> {
            // Drains the activities the screen started, oldest first, until one of the wanted
            // class turns up; the others it passes over are dropped.
            for (Intent intent; found[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        // The found intent is built into a live screen of that class and tracked like any other.
        T activity = open(cls, found[0]);
        AppRun.idle(300);
        return activity;
    }

    /** A boss account with a company, made through the server's own paths; returns the userId. */
    private static String boss(String mobile, String company) {
        // Requesting a code first lets the registration post the code the server last sent to that
        // mobile.
        post("/message/sendMessageForNew.do", "mobile", mobile);
        post("/user/userRegister.do", "mobile", mobile, "password", AppRun.PASSWORD, "securityCode",
                ReplacementServer.lastSmsCode(mobile));
        // The login answer's data carries the new account's userId, which is used for everything
        // after it.
        String userId = data(post("/user/userLogin.do", "mobile", mobile, "password", AppRun.PASSWORD)).optString("userId");
        post("/company/saveMyCompanyByFirstStep.do", "userId", userId, "userName", "刘经理", "companyUserPosition", "人事",
                "companyShortName", company, "cityId", "180103", "cityName", "长沙");
        // AppRun.complete fills in the rest of the company, so the boss's profile is complete at
        // sign-in.
        AppRun.complete(userId, "2"); // the rest of the company's information, as the boss fills it in
        return userId;
    }

    /** A full-time position, as UpdatePosActivity saves one; returns its posId. */
    private static String publish(String bossId, String name) {
        // The fixed codes and salary figures are those the position form sends; the answer's data
        // returns the new posId.
        return data(post("/position/new/savePosition.do", "userId", bossId, "postName", name, "postTypeId", "10102",
                "workType", "1", "latestSalary", "10", "highestSalary", "15", "workYearRan", "3", "degreeId", "50",
                "cityId", "180103", "cityName", "长沙", "postDuty", name + "，负责产品开发")).optString("posId");
    }

    private static String post(String path, String... keysAndValues) {
        // AppRun.server() is called before the address is read from the app.server property.
        AppRun.server();
        StringBuilder form = new StringBuilder();
        // Keys and values alternate, so an odd number of arguments throws
        // ArrayIndexOutOfBoundsException. Each value is URL-encoded in UTF-8, for example a b
        // becomes a+b.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        try {
            // The path is appended to the server's base address from the system property.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server") + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // Any answer whose code is not 0 fails the test, with the whole answer as the
                // message.
                assertTrue(answer, answer.startsWith("{\"code\":0"));
                return answer;
            }
        } catch (IOException e) {
            // I/O errors become unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

}
