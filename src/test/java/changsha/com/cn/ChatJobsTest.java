/*
 * Drives the app's chat and message screens end to end under Robolectric against the replacement
 * server. Each test makes a boss and positions through HTTP form posts, signs a seeker in on the
 * same phone, taps through the screens, and checks both what the views show and what the server's
 * store holds. A screen is reached through the intents an activity started, via next(), which also
 * records its controller so comeBack() can later pause and resume it. Because two users take turns
 * on one phone, logOut() and logIn() separate them, and SettingsStore values are read while the
 * right user is signed in. Several helpers lock on the store object while they walk or change its
 * rows.
 */
package changsha.com.cn;

import static changsha.com.cn.AppRun.click;
import static changsha.com.cn.AppRun.data;
import static changsha.com.cn.AppRun.find;
import static changsha.com.cn.AppRun.shows;
import static changsha.com.cn.AppRun.store;
import static changsha.com.cn.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.SettingsStore;

import changsha.com.cn.common.select.SwipeDelMenuActivity;
import changsha.com.cn.background.BackCheckListActivity;
import changsha.com.cn.background.UserBackCheckListActivity;
import changsha.com.cn.company.ChoicePublishActivity;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.company.DeliveryRecordsActivity;
import changsha.com.cn.company.SystemResumeListActivity;
import changsha.com.cn.company.UserDetailActivity;
import changsha.com.cn.company.WaitInterviewActivity;
import changsha.com.cn.im.ChatActivity;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.im.HelpChatActivity;
import changsha.com.cn.im.ui.ChatWordAddActivity;
import changsha.com.cn.im.ui.ChatWordListActivity;
import changsha.com.cn.user.activity.ChatSettingActivity;
import changsha.com.cn.user.activity.CompanyListActivity;
import changsha.com.cn.user.activity.GetInterviewActivity;
import changsha.com.cn.user.activity.ChatWenHouActivity;
import changsha.com.cn.user.activity.LoginActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;
import changsha.com.cn.user.activity.PartPostdetailActivity;
import changsha.com.cn.user.activity.PostDetailActivity;
import changsha.com.cn.user.activity.SuitPosListActivity;
import changsha.com.cn.user.activity.SystemHelperActivity;
import changsha.com.cn.user.activity.SystemMsgDetailActivity;
import changsha.com.cn.user.activity.ZpCompanyDetailActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;
import server.Store;

/**
 * Chat and messages. A seeker and a boss, each signed in in turn on this one phone,
 * talk through the replacement server; the conversation lists, the chat's rows, the settings,
 * quick replies, contacts, the system assistant, the shortcuts and the push routes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatJobsTest {

    /**
     * The application context, taken again before every test and used for SettingsStore reads,
     * system services and string resources.
     */
    private Context app;

    /**
     * Runs before every test. AppRun.server() is called before the application context is read.
     */
    @Before
    public void start() {
        AppRun.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void seekerAndBossSeeEachOthersMessagesAndDeleteAConversation() {
        // The mobile is kept because the boss signs in again later through logIn(), which types it
        // into the login screen.
        String bossMobile = "13600001601";
        String bossId = boss(bossMobile, "麓山科技");
        publish(bossId, "产品经理");

        // seeker() returns with the seeker signed in on the messages tab, so the settings read
        // below hold the seeker's values.
        NewUserMainAcivity main = seeker("13600001611");
        AppRun.shot(main, "chat-seeker-messages");
        ChatActivity chat = chatAboutSuitablePosition(main, "产品经理");
        send(chat, "您好，我想了解一下这个职位");
        AppRun.shot(chat, "chat-seeker-chat");
        // Both values are read now, before the boss signs in on this phone. The IM id is later
        // compared with the reply's recipient and with the deleted message's hiddenFor list, and
        // the mobile signs the seeker back in.
        String seekerIm = SettingsStore.getSetting(app, 15);
        String seekerMobile = SettingsStore.getSetting(app, 0);
        chat.finish();
        logOut();

        // the boss signs in on the same phone: the seeker's chat is in the messages tab
        CompanyMainActivity boss = logIn(bossMobile, CompanyMainActivity.class);
        // This is the same tab openChat() is given for the boss's messages. The idle gives the
        // conversation list time to fill before shows() checks it.
        boss.findViewById(R.id.main_tab_1).performClick();
        AppRun.idle(300);
        RecyclerView chats = boss.findViewById(R.id.chat_conversation_list);
        shows(chats, "您好，我想了解一下这个职位");
        AppRun.shot(boss, "chat-boss-messages");
        // The boss was made fresh in this test, so row 0 is taken directly as the seeker's
        // conversation.
        click(chats, 0);
        ChatActivity bossChat = next(boss, ChatActivity.class);
        shows(bossChat.findViewById(R.id.fl_fragment), "您好，我想了解一下这个职位");
        send(bossChat, "欢迎，明天方便来面试吗？");
        AppRun.shot(bossChat, "chat-boss-chat");
        // sent() finds the stored reply by its text. This checks that the reply was addressed to
        // the seeker's IM id, not only that it showed on screen.
        assertEquals(seekerIm, sent("欢迎，明天方便来面试吗？").get("to"));
        bossChat.finish();
        logOut();

        // the seeker again: the boss's answer is there; deleting the chat with its messages
        NewUserMainAcivity back = logIn(seekerMobile, NewUserMainAcivity.class);
        back.findViewById(R.id.main_tab_2).performClick();
        AppRun.idle(300);
        RecyclerView mine = back.findViewById(R.id.chat_conversation_list);
        shows(mine, "欢迎，明天方便来面试吗？");
        AppRun.shot(back, "chat-seeker-answered");
        // A long press opens the conversation menu, delete_message asks for confirmation, and btn1
        // confirms. AppRun.dialog() is read again after each tap because each step shows a
        // different dialog.
        mine.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AppRun.dialog().findViewById(R.id.delete_message).performClick();
        AppRun.shot(back, "chat-delete-asked");
        AppRun.dialog().findViewById(R.id.btn1).performClick();
        // The row leaves the list, but the message stays in imMessages because sent() still finds
        // it. The server marks it by adding the seeker's IM id to its hiddenFor list, which is
        // polled.
        AppRun.waitFor("the chat deleted", () -> mine.getAdapter().getItemCount() == 0);
        AppRun.waitFor("deleted on the server", () -> hiddenFor(sent("欢迎，明天方便来面试吗？")).contains(seekerIm));
        // The value in setting 16 of the seeker's new session must not be in the list, so the
        // deletion did not also hide the message for that id.
        assertTrue(!hiddenFor(sent("欢迎，明天方便来面试吗？")).contains(SettingsStore.getSetting(app, 16)));
        AppRun.shot(back, "chat-conversation-deleted");
    }

    @Test
    public void chatWithTextEmojiImageQuickReplyRecallAndCopy() {
        String bossId = boss("13600001602", "岳麓数据");
        publish(bossId, "数据分析师");
        NewUserMainAcivity main = seeker("13600001612");
        // The phrase is saved on the server before the chat opens, so the chat's quick-reply list
        // read later contains it. userId is setting 2 of the signed-in seeker.
        post("/quick/saveQuickReply.do", "userId", SettingsStore.getSetting(app, 2), "replyType", "1",
                "replyContent", "请问工作地点在哪里？");
        ChatActivity chat = chatAboutSuitablePosition(main, "数据分析师");

        // an emoji from the face panel, with words
        EditText input = chat.findViewById(com.hyphenate.easeui.R.id.et_sendmessage);
        input.setText("您好");
        chat.findViewById(com.hyphenate.easeui.R.id.rl_face).performClick();
        AppRun.idle(200);
        AppRun.shot(chat, "chat-emoji-panel");
        // The face grid has no id lookup here, so it is found by type under the whole window. Cell
        // 0's view is built from the adapter and passed as the clicked item.
        GridView faces = find(chat.getWindow().getDecorView(), GridView.class);
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        String typed = input.getText().toString();
        // The emoji goes after the words already typed, as a bracketed token. For "您好" the box
        // must start with "您好[" and end with "]", and the token inside is left open.
        assertTrue(typed, typed.startsWith("您好[") && typed.endsWith("]"));
        send(chat, typed);

        // a quick reply: 常用语, then the phrase
        chat.findViewById(R.id.tv_chat_words).performClick();
        AppRun.idle(100);
        ListView words = chat.findViewById(R.id.lv_chat_words);
        shows(words, "请问工作地点在哪里？");
        AppRun.shot(chat, "chat-quick-replies");
        // Tapping the phrase only fills the input box, which is asserted. send() then sets the
        // same text again and taps send.
        words.performItemClick(words.getChildAt(0), 0, 0);
        assertEquals("请问工作地点在哪里？", input.getText().toString());
        send(chat, "请问工作地点在哪里？");

        // a picture from the phone's gallery
        Uri picture = picture("office.png");
        // The picture is registered with the content resolver and all-files access is allowed
        // before the picker is asked for. The gallery intent the chat started for a result is then
        // answered directly with RESULT_OK and the picture's content Uri.
        allowAllFiles();
        chat.findViewById(com.hyphenate.easeui.R.id.btn_more).performClick();
        AppRun.idle(100);
        clickText(chat.getWindow().getDecorView(), chat.getString(R.string.attach_picture));
        AppRun.idle(100);
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        // The upload is checked on the server as any stored IMAGE message whose body contains a
        // "url" key.
        AppRun.waitFor("the picture on the server", () -> store().findAll("imMessages", "type", "IMAGE").stream()
                .anyMatch(m -> String.valueOf(m.get("body")).contains("\"url\"")));
        AppRun.idle(300);
        AppRun.shot(chat, "chat-picture");

        // voice: the input turns into the hold-to-talk button (the recording itself is the phone's microphone)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        chat.findViewById(com.hyphenate.easeui.R.id.btn_more).performClick();
        AppRun.idle(100);
        clickText(chat.getWindow().getDecorView(), chat.getString(R.string.attach_voice));
        assertTrue(chat.findViewById(com.hyphenate.easeui.R.id.btn_press_to_speak).isShown());
        AppRun.shot(chat, "chat-voice");
        chat.findViewById(com.hyphenate.easeui.R.id.btn_set_mode_keyboard).performClick();

        // copy, then recall, the quick reply
        longClick(chat, "请问工作地点在哪里？");
        AppRun.shot(chat, "chat-menu");
        clickText(popup(), chat.getString(com.hyphenate.easeui.R.string.action_copy));
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("请问工作地点在哪里？", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        longClick(chat, "请问工作地点在哪里？");
        clickText(popup(), chat.getString(com.hyphenate.easeui.R.string.action_recall));
        // The recall is checked on the server as the stored message's recalled value being Boolean
        // TRUE. It is then checked on screen: the text is shown nowhere under the chat fragment.
        AppRun.waitFor("recalled on the server", () -> Boolean.TRUE.equals(sent("请问工作地点在哪里？").get("recalled")));
        AppRun.idle(300);
        AppRun.shot(chat, "chat-recalled");
        assertFalse(texts(chat.findViewById(R.id.fl_fragment)).contains("请问工作地点在哪里？"));
    }

    @Test
    public void exchangePhoneAndWeChatAskAcceptRefuse() {
        String bossMobile = "13600001603";
        String bossId = boss(bossMobile, "橘洲传媒");
        publish(bossId, "新媒体运营");
        NewUserMainAcivity main = seeker("13600001613");
        // seekerId keys the exchange records and the server's user row, and the mobile signs the
        // seeker in again at the end.
        String seekerId = SettingsStore.getSetting(app, 2);
        String seekerMobile = SettingsStore.getSetting(app, 0);
        ChatActivity chat = chatAboutSuitablePosition(main, "新媒体运营");

        chat.findViewById(R.id.swap_tel_view).performClick();
        // Each request is a chat message with a fixed text, so finding that text through sent()
        // shows that the server received it.
        AppRun.waitFor("the phone request", () -> sent("我想和您交换电话，您是否同意") != null);
        // WeChat: the seeker has no WeChat id yet and is asked for one; an empty one is refused
        chat.findViewById(R.id.swap_weixin_view).performClick();
        AppRun.dialog().findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入微信号", ShadowToast.getTextOfLatestToast());
        ((EditText) AppRun.dialog().findViewById(R.id.edit_view)).setText("liming_wx");
        AppRun.shot(chat, "chat-wechat-id");
        AppRun.dialog().findViewById(R.id.btn_sure).performClick();
        AppRun.waitFor("the WeChat request", () -> sent("我想和您交换微信，您是否同意") != null);
        AppRun.idle(300);
        AppRun.shot(chat, "chat-requests-sent");
        // The typed id lands on the seeker's server user row. The two requests leave two exchange
        // records with the seeker as initiator and the boss as acceptor.
        assertEquals("liming_wx", store().user(seekerId).get("wechat"));
        assertEquals(2, exchanges(seekerId, bossId).size());
        chat.finish();
        logOut();

        // the boss agrees to the phone numbers and refuses the WeChat ids
        CompanyMainActivity boss = logIn(bossMobile, CompanyMainActivity.class);
        // The chat is found by its last message, the WeChat request, which was sent after the
        // phone request. openChat() returns only once the message list holds more than one row.
        ChatActivity bossChat = openChat(boss, R.id.main_tab_1, "我想和您交换微信，您是否同意");
        shows(bossChat.findViewById(R.id.fl_fragment), "我想和您交换电话，您是否同意");
        AppRun.shot(bossChat, "chat-boss-asked");
        // The buttons are searched only inside the matching request's row. clickText() takes the
        // first exact text match under its root, so a search of the whole chat could reach the
        // other request's button.
        clickText(row(bossChat, "我想和您交换电话，您是否同意"), "同意");
        AppRun.waitFor("the phone agreement", () -> sent("同意与您交换电话") != null);
        clickText(row(bossChat, "我想和您交换微信，您是否同意"), "拒绝");
        AppRun.waitFor("the WeChat refusal", () -> sent("拒绝与您交换微信") != null);
        AppRun.idle(300);
        AppRun.shot(bossChat, "chat-boss-answered");
        // Two records existed before the answers. The total over both directions must now be
        // three, so agreeing and refusing together add one record, in either direction.
        assertEquals(3, exchanges(bossId, seekerId).size() + exchanges(seekerId, bossId).size());
        bossChat.finish();
        logOut();

        // the seeker sees the boss's phone number and the refusal
        NewUserMainAcivity back = logIn(seekerMobile, NewUserMainAcivity.class);
        ChatActivity seen = openChat(back, R.id.main_tab_2, "拒绝与您交换微信");
        // The seeker's side shows the boss's mobile after the agreed phone exchange, and the
        // refusal line for WeChat.
        shows(seen.findViewById(R.id.fl_fragment), bossMobile);
        shows(seen.findViewById(R.id.fl_fragment), "很遗憾，对方拒绝与您交换微信");
        AppRun.shot(seen, "chat-seeker-answered-exchange");
    }

    @Test
    public void sendAndOpenAPositionCard() {
        String bossMobile = "13600001604";
        String bossId = boss(bossMobile, "梅溪湖设计");
        publish(bossId, "UI设计师");
        // Two positions exist so the card's bossPosId shows which one was picked. other is the one
        // the boss sends.
        String other = publish(bossId, "交互设计师");
        NewUserMainAcivity main = seeker("13600001614");
        String seekerMobile = SettingsStore.getSetting(app, 0);
        String seekerIm = SettingsStore.getSetting(app, 15);
        ChatActivity chat = chatAboutSuitablePosition(main, "UI设计师");
        send(chat, "您好，请问还招人吗？");
        chat.finish();
        logOut();

        // the boss answers with another of the company's positions
        CompanyMainActivity boss = logIn(bossMobile, CompanyMainActivity.class);
        ChatActivity bossChat = openChat(boss, R.id.main_tab_1, "您好，请问还招人吗？");
        bossChat.findViewById(R.id.send_pos_view).performClick();
        // The picker's intent is found among those started for a result, and the picker is built
        // from it as its own activity. After a row is clicked, its result code and result intent
        // are handed to the chat through receiveResult, as on a normal return.
        Intent choose = startedForResult(bossChat, ChoicePublishActivity.class);
        ChoicePublishActivity choice = Robolectric.buildActivity(ChoicePublishActivity.class, choose).setup().get();
        ListView positions = choice.findViewById(R.id.lv_contact);
        shows(positions, "交互设计师");
        AppRun.shot(choice, "chat-choose-position");
        // Every laid-out row whose texts include the name is clicked. With one matching row this
        // is a single click, and rows not yet laid out are not looked at.
        for (int i = 0; i < positions.getChildCount(); i++) {
            if (texts(positions.getChildAt(i)).contains("交互设计师")) {
                positions.performItemClick(positions.getChildAt(i), i, i);
            }
        }
        // The result is delivered for the same intent the picker was built from, so the chat can
        // match it to its request.
        shadowOf(bossChat).receiveResult(choose, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        AppRun.waitFor("the card sent", () -> sent("向对方发送了某某职位") != null);
        AppRun.idle(300);
        AppRun.shot(bossChat, "chat-card-sent");
        // The id is matched unquoted in attrs. If other is "17", attrs must contain
        // "bossPosId":17, and a quoted "17" would not match.
        assertTrue(String.valueOf(sent("向对方发送了某某职位").get("attrs")).contains("\"bossPosId\":" + other));
        assertEquals(seekerIm, sent("向对方发送了某某职位").get("to"));
        // Sending the card also leaves a friends row whose friendUserName is the seeker's IM id.
        assertNotNull(store().find("friends", "friendUserName", seekerIm));
        bossChat.finish();
        logOut();

        // the seeker opens the card: the position's detail
        NewUserMainAcivity back = logIn(seekerMobile, NewUserMainAcivity.class);
        ChatActivity seen = openChat(back, R.id.main_tab_2, "向对方发送了某某职位");
        View card = seen.findViewById(R.id.pos_view);
        assertTrue(texts(card).contains("交互设计师"));
        AppRun.shot(seen, "chat-card-received");
        card.performClick();
        // The card's tap starts the position detail, whose intent carries the chosen posId and the
        // boss's userId as string extras.
        Intent detail = shadowOf(seen).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(other, detail.getStringExtra("posId"));
        assertEquals(bossId, detail.getStringExtra("userId"));
    }

    @Test
    public void chatSettingsGreetingBlacklistAndClearingTheHistory() {
        String bossId = boss("13600001605", "天心物流");
        publish(bossId, "仓库主管");
        NewUserMainAcivity main = seeker("13600001615");
        String seekerId = SettingsStore.getSetting(app, 2);
        String seekerIm = SettingsStore.getSetting(app, 15);
        ChatActivity chat = chatAboutSuitablePosition(main, "仓库主管");
        send(chat, "请问需要倒班吗？");
        // The right button of the chat's top bar opens its settings. The chat stays open
        // underneath and is later expected to finish when the history is cleared.
        ChatSettingActivity settings = next(chat, R.id.comm_top_bar_right_btn, ChatSettingActivity.class);
        AppRun.shot(settings, "chat-settings");

        // the greeting sent at the start of a new chat
        ChatWenHouActivity greeting = next(settings, R.id.tv_setting, ChatWenHouActivity.class);
        ListView greetings = greeting.findViewById(R.id.listview);
        shows(greetings, "您好，请问这个职位还在招人吗？");
        // Every laid-out row showing the greeting is clicked. The choice is kept both in setting
        // 39 on the phone and in the server's userGreets row, with isOpen "2", and the toggle then
        // changes isOpen to "1".
        for (int i = 0; i < greetings.getChildCount(); i++) {
            if (texts(greetings.getChildAt(i)).contains("您好，请问这个职位还在招人吗？")) {
                greetings.performItemClick(greetings.getChildAt(i), i, i);
            }
        }
        AppRun.waitFor("the greeting kept", () -> "您好，请问这个职位还在招人吗？".equals(SettingsStore.getSetting(app, 39)));
        AppRun.shot(greeting, "chat-greeting");
        Map<String, Object> greet = store().find("userGreets", "userId", seekerId);
        assertEquals("您好，请问这个职位还在招人吗？", greet.get("greetValue"));
        assertEquals("2", greet.get("isOpen"));
        greeting.findViewById(R.id.tb_toggle).performClick();
        AppRun.waitFor("the greeting off", () -> "1".equals(store().find("userGreets", "userId", seekerId).get("isOpen")));
        greeting.finish();

        // the blacklist: the boss's messages no longer reach the seeker
        settings.findViewById(R.id.iv_add_black).performClick();
        AppRun.dialog().findViewById(R.id.btn1).performClick();
        assertTrue(settings.findViewById(R.id.iv_add_black).isSelected());
        assertNotNull(store().find("imBlacklist", "user", seekerIm));
        // A message posted directly as the boss's IM id ("boss" plus bossId) must now get code
        // 210. post() lets a non-zero code through only because this path starts with /im/.
        assertEquals(210, code(post("/im/send", "from", "boss" + bossId, "to", seekerIm, "msgId", "after-blacklist",
                "type", "TXT", "chatType", "Chat", "body", "{\"msg\":\"在吗？\"}", "attrs", "{}")));
        AppRun.shot(settings, "chat-blacklisted");

        // clearing the history: the chat closes and the server no longer gives the seeker its messages
        settings.findViewById(R.id.tv_delete).performClick();
        AppRun.dialog().findViewById(R.id.btn1).performClick();
        AppRun.waitFor("the chat closed", chat::isFinishing);
        AppRun.waitFor("the history cleared", () -> hiddenFor(sent("请问需要倒班吗？")).contains(seekerIm));
        AppRun.waitFor("the toast", () -> "消息清除成功".equals(ShadowToast.getTextOfLatestToast()));
        settings.findViewById(R.id.tv_delete).performClick();
        AppRun.dialog().findViewById(R.id.btn1).performClick();
        assertEquals("消息已删除，请勿重复操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manageQuickReplyPhrases() {
        String bossId = boss("13600001606", "雨花建设");
        publish(bossId, "造价工程师");
        NewUserMainAcivity main = seeker("13600001616");
        String seekerId = SettingsStore.getSetting(app, 2);
        ChatActivity chat = chatAboutSuitablePosition(main, "造价工程师");
        // The chat's quick-reply panel is opened before its manage entry is tapped. The list
        // screen starts empty, since this seeker has saved no phrases.
        chat.findViewById(R.id.tv_chat_words).performClick();
        ChatWordListActivity phrases = next(chat, R.id.tv_chat_words_manage, ChatWordListActivity.class);
        AppRun.shot(phrases, "chat-no-phrases");

        ChatWordAddActivity add = next(phrases, R.id.tv_add, ChatWordAddActivity.class);
        // Saving with an empty box is refused by a toast and the screen stays open. After typing,
        // saving finishes the screen, which is what the wait polls.
        add.findViewById(R.id.comm_top_bar_right_btn).performClick();
        assertEquals("请添加常用语", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edit_content)).setText("我有五年造价经验");
        AppRun.shot(add, "chat-add");
        add.findViewById(R.id.comm_top_bar_right_btn).performClick();
        AppRun.waitFor("the phrase saved", add::isFinishing);
        RecyclerView list = phrases.findViewById(R.id.recycleview);
        shows(list, "我有五年造价经验");
        Map<String, Object> phrase = store().find("quickReplies", "userId", seekerId);
        assertEquals("我有五年造价经验", phrase.get("replyContent"));
        // replyType "1" is the same value the emoji test posts directly to the server.
        assertEquals("1", phrase.get("replyType"));

        // The edit entry of row 0 opens a second ChatWordAddActivity. next() finds it among the
        // phrase list's started intents, because the first add screen's intent was already taken.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_edit).performClick();
        ChatWordAddActivity edit = next(phrases, ChatWordAddActivity.class);
        ((EditText) edit.findViewById(R.id.edit_content)).setText("我有五年土建造价经验");
        edit.findViewById(R.id.comm_top_bar_right_btn).performClick();
        AppRun.waitFor("the phrase changed", edit::isFinishing);
        shows(list, "我有五年土建造价经验");
        assertEquals("我有五年土建造价经验", store().find("quickReplies", "userId", seekerId).get("replyContent"));
        AppRun.shot(phrases, "chat-phrases");
        // Opening the chat's panel again checks that the chat lists the edited phrase too.
        chat.findViewById(R.id.tv_chat_words).performClick(); // the chat's quick replies follow
        shows(chat.findViewById(R.id.lv_chat_words), "我有五年土建造价经验");

        // The phrase is deleted by a long press and btn2 of the dialog. The row leaves the list,
        // and the server then has no quickReplies row for the seeker.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AppRun.dialog().findViewById(R.id.btn2).performClick(); // 确定
        AppRun.waitFor("the phrase deleted", () -> list.getAdapter().getItemCount() == 0);
        assertNull(store().find("quickReplies", "userId", seekerId));
        AppRun.shot(phrases, "chat-phrase-deleted");
    }

    @Test
    public void chatWithCustomerService() {
        NewUserMainAcivity main = seeker("13600001617");
        String seekerIm = SettingsStore.getSetting(app, 15);
        // The help chat opens from the main screen. Its welcome text is checked before anything is
        // sent.
        HelpChatActivity help = next(main, R.id.help_view, HelpChatActivity.class);
        View messages = help.findViewById(R.id.fl_help_chat);
        shows(messages, "我是客服MM");
        send(help, "怎么隐藏我的简历？");
        Map<String, Object> asked = sent("怎么隐藏我的简历？");
        // The question goes to the fixed help desk account. Its attrs carry the seeker's name,
        // which seeker() set on the server and the phone.
        assertEquals("528kefu", asked.get("to"));
        assertTrue(String.valueOf(asked.get("attrs")), String.valueOf(asked.get("attrs")).contains("李明"));

        // the help desk answers; the answer reaches the open chat
        post("/im/send", "from", "528kefu", "to", seekerIm, "msgId", "answer", "type", "TXT",
                "chatType", "Chat", "body", "{\"msg\":\"在“我的”页面可以设置简历隐藏\"}", "attrs", "{}");
        shows(messages, "在“我的”页面可以设置简历隐藏");
        AppRun.shot(help, "chat-help-chat");
        help.finish();

        // back on the messages tab: the help desk's last message, apart from the chats
        comeBack(main);
        shows(main.findViewById(R.id.help_desc), "在“我的”页面可以设置简历隐藏");
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.chat_conversation_list)).getAdapter().getItemCount());
        AppRun.shot(main, "chat-messages");
    }

    @Test
    public void contactsListAndDeletingAFriend() {
        String bossId = boss("13600001608", "开福餐饮");
        String posId = publish(bossId, "餐厅店长");
        NewUserMainAcivity main = seeker("13600001618");
        String seekerIm = SettingsStore.getSetting(app, 15);
        // the pair the position detail's 沟通 makes (PostDetailActivity.addFriendTask)
        post("/friends/saveMakeFriends.do", "easemobUserName", seekerIm, "friendUserName", "boss" + bossId, "posId", posId);

        SwipeDelMenuActivity contacts = next(main, R.id.iv_rt, SwipeDelMenuActivity.class);
        RecyclerView list = contacts.findViewById(R.id.rv);
        shows(list, "王经理");
        AppRun.shot(contacts, "chat-contacts");
        // Tapping the row's content starts the chat. bossPosId travels as an int extra, so posId
        // is parsed before the comparison.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content).performClick();
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("boss" + bossId, chat.getStringExtra("userid"));
        assertEquals(Integer.parseInt(posId), chat.getIntExtra("bossPosId", 0));

        // Deleting empties the list, and the server keeps the friends row with the seeker's IM id
        // added to its hiddenFor.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDel).performClick();
        AppRun.waitFor("the friend deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(hiddenFor(store().find("friends", "easemobUserName", seekerIm)).contains(seekerIm));
        AppRun.shot(contacts, "chat-friend-deleted");
        // the next time the list opens, the friend stays deleted
        contacts.finish();
        // The contacts screen is opened anew from the main screen and given 500 ms to load, to
        // show that the deletion held on the server.
        SwipeDelMenuActivity again = next(main, R.id.iv_rt, SwipeDelMenuActivity.class);
        AppRun.idle(500);
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void systemAssistantNoticesFeedbackAndFaq() {
        NewUserMainAcivity main = seeker("13600001619");
        String seekerId = SettingsStore.getSetting(app, 2);
        // The test adds no notices, so the titles come from what the server already holds. The
        // unread badge shows before the assistant is opened.
        shows(main.findViewById(R.id.msg_view), "春季招聘会开幕");
        assertTrue(main.findViewById(R.id.sys_msg_number).isShown());

        // the notices, newest first; one opens as its page
        SystemHelperActivity helper = next(main, R.id.msg_view, SystemHelperActivity.class);
        ListView notices = helper.findViewById(R.id.lv_msg);
        shows(notices, "求职安全提醒");
        // Order is checked by where each title first occurs in the list's joined texts. Newest
        // first means the fair's title occurs before the safety reminder's.
        assertTrue(texts(notices).indexOf("春季招聘会开幕") < texts(notices).indexOf("求职安全提醒"));
        AppRun.shot(helper, "chat-notices");
        for (int i = 0; i < notices.getChildCount(); i++) {
            if (texts(notices.getChildAt(i)).contains("求职安全提醒")) {
                notices.performItemClick(notices.getChildAt(i), i, i);
            }
        }
        SystemMsgDetailActivity notice = next(helper, SystemMsgDetailActivity.class);
        assertEquals("求职安全提醒", ((TextView) notice.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
        // The notice opens as a web page. Its URL carries forwardUrl= with the server's tips
        // address URL-encoded, and AppRun.get() fetches the page to check its words.
        String page = shadowOf((WebView) notice.findViewById(R.id.mainWebView)).getLastLoadedUrl();
        assertTrue(page, page.contains("forwardUrl=" + Uri.encode(System.getProperty("app.server") + "/tips/1.html")));
        assertTrue(AppRun.get(page).contains("警惕以培训、押金为名的收费招聘"));
        notice.finish();

        // feedback: an empty one is refused, then one is kept
        helper.findViewById(R.id.two_btn).performClick();
        AppRun.idle(100);
        helper.findViewById(R.id.sure).performClick();
        assertEquals("请输入意见", ShadowToast.getTextOfLatestToast());
        ((EditText) helper.findViewById(R.id.edittext)).setText("希望增加夜班岗位的筛选");
        AppRun.shot(helper, "chat-feedback");
        helper.findViewById(R.id.sure).performClick();
        AppRun.waitFor("the feedback kept", () -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("希望增加夜班岗位的筛选", store().find("feedback", "userId", seekerId).get("adviceContent"));

        // the FAQ page
        helper.findViewById(R.id.three_btn).performClick();
        AppRun.idle(100);
        String faq = shadowOf((WebView) helper.findViewById(R.id.ques_webview)).getLastLoadedUrl();
        assertTrue(faq, AppRun.get(faq).contains("<title>常见问题</title>"));
        AppRun.shot(helper, "chat-faq");
        helper.finish();

        // back on the messages tab, the notices are read
        comeBack(main);
        AppRun.waitFor("the notices read", () -> !main.findViewById(R.id.sys_msg_number).isShown());
    }

    @Test
    public void shortcutsWhoViewedWhoIsInterestedWhoAppliedAndNewPeople() {
        String bossMobile = "13600001609";
        String bossId = boss(bossMobile, "芙蓉教育");
        String posId = publish(bossId, "课程顾问");
        NewUserMainAcivity main = seeker("13600001620");
        String seekerId = SettingsStore.getSetting(app, 2);
        String seekerMobile = SettingsStore.getSetting(app, 0);
        // the boss looked at the seeker's resume and marked interest (UserDetailActivity's records)
        post("/history/savePersonalHistory.do", "personId", seekerId, "bossId", bossId, "posId", posId, "operateType", "1");
        post("/history/savePersonalHistory.do", "personId", seekerId, "bossId", bossId, "posId", posId, "operateType", "0");
        comeBack(main);
        shows(main.findViewById(R.id.tv_who_see_me), "1位HR看过您的简历");
        assertTrue(main.findViewById(R.id.view_who_see_me).isShown());
        AppRun.shot(main, "chat-seeker-shortcuts");

        CompanyListActivity viewed = next(main, R.id.lay_who_see_me, CompanyListActivity.class);
        RecyclerView bosses = viewed.findViewById(R.id.recycleview);
        shows(bosses, "芙蓉教育");
        AppRun.shot(viewed, "chat-who-viewed-me");
        // Row 0 is this test's only boss. Its tap starts a chat with the boss's IM id and the
        // position as an int extra.
        click(bosses, 0);
        Intent chat = shadowOf(viewed).getNextStartedActivity();
        assertEquals("boss" + bossId, chat.getStringExtra("userid"));
        assertEquals(Integer.parseInt(posId), chat.getIntExtra("bossPosId", 0));
        // Opening the list leaves a messageViews row with the seeker as reader, and after
        // comeBack() the red dot is hidden.
        AppRun.waitFor("read", () -> store().find("messageViews", "reader", seekerId) != null);
        viewed.finish();
        CompanyListActivity interested = next(main, R.id.lay_down_resume, CompanyListActivity.class);
        shows(interested.findViewById(R.id.recycleview), "芙蓉教育");
        assertEquals("对我感兴趣的人", ((TextView) interested.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
        interested.finish();
        comeBack(main);
        AppRun.waitFor("the dot gone", () -> !main.findViewById(R.id.view_who_see_me).isShown());

        // the seeker looked at the position and applied to it (PostDetailActivity's records)
        Map<String, Object> resume = store().find("resumes", "userId", seekerId);
        synchronized (store()) {
            resume.put("jobIntentionId", "10102");
            resume.put("highLightDes", "善于沟通");
            store().insert("educations", "id", Store.row("userId", Integer.valueOf(seekerId), "schoolName", "湖南师范大学"));
            store().insert("workExps", "id", Store.row("userId", Integer.valueOf(seekerId), "companyName", "星沙培训"));
        }
        // A boss-history record and a favourite for the position give the boss one applicant and
        // one viewer on the shortcut tiles.
        post("/boss/saveBossHistory.do", "personId", seekerId, "bossId", bossId, "posId", posId, "operateType", "1");
        post("/favorite/savePositionFavorite.do", "userId", seekerId, "posId", posId);
        logOut();

        CompanyMainActivity boss = logIn(bossMobile, CompanyMainActivity.class);
        boss.findViewById(R.id.main_tab_1).performClick();
        AppRun.idle(300);
        shows(boss.findViewById(R.id.tv_invite_resume), "1位牛人投递了您的职位");
        shows(boss.findViewById(R.id.tv_who_see_me), "1位牛人看过您的职位");
        AppRun.shot(boss, "chat-boss-shortcuts");
        SystemResumeListActivity applied = next(boss, R.id.lay_invite_resume, SystemResumeListActivity.class);
        RecyclerView people = applied.findViewById(R.id.lv_user);
        shows(people, "李明");
        AppRun.shot(applied, "chat-who-applied");
        click(people, 0);
        Intent bossChat = shadowOf(applied).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), bossChat.getComponent().getClassName());
        // From the applicants list the chat opens with the seeker's IM id ("seeker" plus seekerId)
        // and the seeker's id as an int extra.
        assertEquals("seeker" + seekerId, bossChat.getStringExtra("userid"));
        assertEquals(Integer.parseInt(seekerId), bossChat.getIntExtra("personalUserid", 0));
        applied.finish();
        SystemResumeListActivity saw = next(boss, R.id.lay_who_see_me, SystemResumeListActivity.class);
        shows(saw.findViewById(R.id.lv_user), "课程顾问");
        saw.finish();
        SystemResumeListActivity fresh = next(boss, R.id.lay_new_resume, SystemResumeListActivity.class);
        RecyclerView newcomers = fresh.findViewById(R.id.lv_user);
        shows(newcomers, "李明");
        // The row is chosen by the name rather than by position. Its tap opens the resume detail
        // with the seeker's userId.
        click(newcomers, rowOf(newcomers, "李明"));
        Intent resumeDetail = shadowOf(fresh).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), resumeDetail.getComponent().getClassName());
        assertEquals(seekerId, resumeDetail.getStringExtra("userId"));
    }

    @Test
    public void pushMessagesOpenTheirScreens() {
        String bossId = boss("13600001610", "高新智造");
        String posId = publish(bossId, "嵌入式工程师");
        seeker("13600001621");
        String seekerId = SettingsStore.getSetting(app, 2);
        // deliver() hands the push library an arriving message, and click() a tapped notification.
        // Activity names in the routes are built from the app_pkg string.
        PushAgent push = PushAgent.getInstance(app);
        String pkg = app.getString(R.string.app_pkg);

        // a custom message shows its text; a notice tapped opens the system assistant's notices
        push.deliver(new UMessage(json("{'display_type':'custom','body':{'custom':'您有新的面试邀请'}}")));
        AppRun.idle(100);
        assertEquals("您有新的面试邀请", ShadowToast.getTextOfLatestToast());
        // tap() returns the intent the route started. The notices route adds a type extra of 0.
        Intent notices = tap(push, pkg + ".user.activity.SystemHelperActivity", "{}");
        assertEquals(SystemHelperActivity.class.getName(), notices.getComponent().getClassName());
        assertEquals(0, notices.getIntExtra("type", -1));
        // The intent is also opened as a screen, to check that the notices list loads from it.
        SystemHelperActivity helper = open(SystemHelperActivity.class, notices);
        shows(helper.findViewById(R.id.lv_msg), "春季招聘会开幕");
        AppRun.shot(helper, "chat-push-notices");

        // a boss viewed the seeker: the position (full-time, part-time)
        Intent position = tap(push, pkg + ".user.activity.TrendsListActivity",
                "{'workType':'1','bossId':'" + bossId + "','bossPosId':'" + posId + "'}");
        assertEquals(PostDetailActivity.class.getName(), position.getComponent().getClassName());
        assertEquals(bossId, position.getStringExtra("userId"));
        assertEquals(posId, position.getStringExtra("posId"));
        assertEquals(PartPostdetailActivity.class.getName(), tap(push, pkg + ".user.activity.TrendsListActivity",
                "{'workType':'2','bossId':'" + bossId + "','bossPosId':'" + posId + "'}").getComponent().getClassName());
        // a seeker acted on a boss's position: the seeker's resume
        Intent resume = tap(push, pkg + ".company.TrendsListActivity", "{'userId':'" + seekerId + "','bossPosId':'" + posId + "'}");
        assertEquals(UserDetailActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals(seekerId, resume.getStringExtra("userId"));
        assertEquals(posId, resume.getStringExtra("posId"));
        // interviews, background checks, applications, who viewed me
        assertEquals(GetInterviewActivity.class.getName(), tap(push, pkg + ".activity.WuerbaInterViewActivity", "{}").getComponent().getClassName());
        assertEquals(UserBackCheckListActivity.class.getName(), tap(push, pkg + ".background.UserBackCheckListActivity", "{}").getComponent().getClassName());
        assertEquals(BackCheckListActivity.class.getName(), tap(push, pkg + ".background.BackCheckListActivity", "{}").getComponent().getClassName());
        assertEquals(DeliveryRecordsActivity.class.getName(), tap(push, pkg + ".company.DeliveryRecordsActivity", "{}").getComponent().getClassName());
        assertEquals(WaitInterviewActivity.class.getName(), tap(push, pkg + ".company.WaitInterviewActivity", "{}").getComponent().getClassName());
        Intent company = tap(push, pkg + ".activity.WuerbaWhoSeeMeActivity", "{'userId':'" + bossId + "'}");
        assertEquals(ZpCompanyDetailActivity.class.getName(), company.getComponent().getClassName());
        assertEquals(bossId, company.getStringExtra("userId"));

        // a route without its extras opens nothing; a message of the app's own action shows its text
        push.click(new UMessage(json("{'body':{'after_open':'go_activity','activity':'" + pkg + ".user.activity.TrendsListActivity'}}")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        push.click(new UMessage(json("{'body':{'after_open':'go_custom','text':'简历被查看了3次'}}")));
        assertEquals("简历被查看了3次", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ------------------------------------------------------------------------------

    /**
     * A seeker signs in and opens the messages tab. The seeker's name is on the server and on the
     * phone (setting 10), as the resume's first page leaves it.
     */
    private static NewUserMainAcivity seeker(String mobile) {
        // AppRun.signIn() gives the intent the main screen is opened with. The name is written to
        // the server's user row under the store lock and to setting 10 before the screen is
        // created, so both are in place when it first loads.
        Intent intent = AppRun.signIn(mobile, "1", true);
        Context app = RuntimeEnvironment.getApplication();
        synchronized (store()) {
            store().user(SettingsStore.getSetting(app, 2)).put("userName", "李明");
        }
        SettingsStore.putSetting(app, 10, "李明");
        NewUserMainAcivity main = open(NewUserMainAcivity.class, intent);
        // The caller gets the screen already on the messages tab, after a 500 ms idle.
        main.findViewById(R.id.main_tab_2).performClick();
        AppRun.idle(500);
        return main;
    }

    /** From the seeker's messages tab, 适合我的职位, the position's row: the chat with its boss. */
    private static ChatActivity chatAboutSuitablePosition(NewUserMainAcivity main, String postName) {
        // lay_comm_pos opens the suitable-positions list. rowOf() scrolls so that the wanted row
        // is bound before it is clicked.
        main.findViewById(R.id.lay_comm_pos).performClick();
        SuitPosListActivity suit = next(main, SuitPosListActivity.class);
        RecyclerView list = suit.findViewById(R.id.lv_contact);
        shows(list, postName);
        AppRun.shot(suit, "chat-suitable-positions");
        click(list, rowOf(list, postName));
        return next(suit, ChatActivity.class);
    }

    /** Logs out as SettingActivity does (its settings, then the IM client). */
    private void logOut() {
        // The settings are cleared before the IM logout. logout() is given no callback, so the
        // wait polls isLoggedIn() until the IM client reports signed out.
        SettingsStore.putSetting(app, 3, "-1");
        SettingsStore.putSetting(app, 2, "");
        SettingsStore.putSetting(app, 10, "");
        SettingsStore.putSetting(app, 19, "");
        DemoHelper.getInstance().logout(false, null);
        AppRun.waitFor("signed out of the IM service", () -> !DemoHelper.getInstance().isLoggedIn());
    }

    /** Logs in with the mobile and AppRun.PASSWORD and chooses the identity of the main screen. */
    private static <T extends Activity> T logIn(String mobile, Class<T> main) {
        // The login screen is built directly rather than through open(), so it is not in SCREENS
        // and cannot be passed to comeBack(). tv_read is tapped before the login button.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(AppRun.PASSWORD);
        login.findViewById(R.id.tv_read).performClick();
        login.findViewById(R.id.login_btn).performClick();
        TwoChoiceActivity two = next(login, TwoChoiceActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        // The identity follows the requested class. A seeker waits for setting 22 to read "100"
        // and any other class waits for setting 23, before the matching choice is tapped.
        boolean seeker = main == NewUserMainAcivity.class;
        AppRun.waitFor("the profile percentages", () -> "100".equals(SettingsStore.getSetting(app, seeker ? 22 : 23)));
        two.findViewById(seeker ? R.id.version_person : R.id.version_company).performClick();
        T screen = next(two, main);
        AppRun.waitFor("signed in to the IM service", () -> DemoHelper.getInstance().isLoggedIn());
        // After the IM login a fixed 1500 ms idle lets the main screen settle. Any dialog showing
        // then is cancelled so later taps reach the screen.
        AppRun.idle(1500);
        if (AppRun.dialog() != null) {
            AppRun.dialog().cancel(); // the home tab's prompt to complete the profile: not now
        }
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static List<String> hiddenFor(Map<String, Object> message) {
        synchronized (store()) {
            return new java.util.ArrayList<>((List<String>) message.get("hiddenFor"));
        }
    }

    /** Types the text into the chat's input box and taps send; waits until the server has it. */
    private static void send(Activity chat, String text) {
        // The input box sits in the chat's fragment, so the wait covers a screen that has just
        // opened.
        AppRun.waitFor("the chat", () -> chat.findViewById(com.hyphenate.easeui.R.id.et_sendmessage) != null);
        EditText input = chat.findViewById(com.hyphenate.easeui.R.id.et_sendmessage);
        input.setText(text);
        AppRun.idle(100);
        chat.findViewById(com.hyphenate.easeui.R.id.btn_send).performClick();
        // sent() matches on a substring of the body, so this returns once any stored message
        // contains the text.
        AppRun.waitFor("the message on the server", () -> sent(text) != null);
        AppRun.idle(300);
    }

    /** The message with this text the server keeps, or null. */
    private static Map<String, Object> sent(String text) {
        synchronized (store()) {
            // The first row in table order whose body contains the text wins. A short text that
            // occurs inside an earlier, longer message returns that earlier one.
            for (Map<String, Object> m : store().table("imMessages")) {
                if (String.valueOf(m.get("body")).contains(text)) {
                    return m;
                }
            }
        }
        return null;
    }

    /** Taps the view and waits for the screen of this class it opens. */
    private static <T extends Activity> T next(Activity from, int tap, Class<T> cls) {
        // Taps the view, then hands over to next(from, cls), which drains the started intents up
        // to the first of that class.
        from.findViewById(tap).performClick();
        return next(from, cls);
    }

    /** The code of a server answer. */
    private static int code(String answer) {
        try {
            // A missing code or an answer that is not JSON becomes an IllegalStateException
            // carrying the raw answer.
            return new JSONObject(answer).getInt("code");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(answer, e);
        }
    }

    /** The first row of the list that shows the text. */
    private static int rowOf(RecyclerView list, String text) {
        // Each position is scrolled to and given 50 ms, because findViewHolderForAdapterPosition
        // returns null for rows that are not laid out. The first row whose texts contain the text
        // wins, and when none does, the error lists the texts of the whole list.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRun.idle(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + texts(list));
    }

    /** From the main screen's messages tab, the chat whose last message is the text (as the list shows it). */
    private static ChatActivity openChat(Activity main, int messagesTab, String lastText) {
        // Opens the given tab and clicks the conversation whose row shows the text, picked by
        // rowOf().
        main.findViewById(messagesTab).performClick();
        AppRun.idle(300);
        RecyclerView chats = main.findViewById(R.id.chat_conversation_list);
        shows(chats, lastText);
        click(chats, rowOf(chats, lastText));
        ChatActivity chat = next(main, ChatActivity.class);
        AppRun.waitFor("the chat's messages", () -> {
            RecyclerView messages = find(chat.findViewById(R.id.fl_fragment), RecyclerView.class);
            // More than one adapter row means the messages have loaded beyond the list's head.
            return messages != null && messages.getAdapter().getItemCount() > 1; // the head and the messages
        });
        return chat;
    }

    /** The chat's message row that shows the text. */
    private static View row(ChatActivity chat, String text) {
        // Climbs from the bubble's exact-text view until its parent is a RecyclerView, which
        // yields the whole message row. The text must be shown inside such a row.
        View view = withText(chat.findViewById(R.id.fl_fragment), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The phone and WeChat exchange records one user started with another. */
    private static List<Map<String, Object>> exchanges(String initiator, String acceptor) {
        synchronized (store()) {
            List<Map<String, Object>> found = new java.util.ArrayList<>();
            // Filters the initiator's records by acceptUserId, so the direction matters:
            // exchanges(a, b) and exchanges(b, a) are different sets.
            for (Map<String, Object> e : store().findAll("exchangeRecords", "initiatorUserId", initiator)) {
                if (acceptor.equals(e.get("acceptUserId"))) {
                    found.add(e);
                }
            }
            return found;
        }
    }

    /** The user taps a push notification that opens the activity named, with the extras: the screen started. */
    private static Intent tap(PushAgent push, String activity, String extras) {
        // Single quotes in the template become double quotes in json(), and extras is inserted raw
        // as the extra object. The started intent is taken from the application shadow, not from
        // an activity.
        push.click(new UMessage(json("{'msg_id':'m','body':{'title':'长沙招聘','text':'新消息','after_open':'go_activity',"
                + "'activity':'" + activity + "'},'extra':" + extras + "}")));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(activity, started);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // route must set it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    private static JSONObject json(String text) {
        try {
            // Every single quote becomes a double quote. For example {'a':'b'} parses as
            // {"a":"b"}, so a value cannot contain an apostrophe.
            return new JSONObject(text.replace('\'', '"'));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(text, e);
        }
    }

    /** Taps the view under the root that shows the text (or the nearest clickable parent). */
    private static void clickText(View root, String text) {
        // When no view in the chain is clickable, the climb stops at the topmost View and that
        // view is clicked anyway. The 200 ms idle lets the click's effects run.
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text + " in: " + texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppRun.idle(200);
    }

    private static View withText(View view, String text) {
        // The search is depth-first and returns the first shown TextView whose whole text equals
        // the given text, or null. A substring does not match.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Holds a finger on the chat's bubble that shows the text. */
    private static void longClick(ChatActivity chat, String text) {
        // Climbs to the nearest long-clickable ancestor, as the chat's menu is attached there
        // rather than to the text view.
        View view = withText(chat.findViewById(R.id.fl_fragment), text);
        if (view == null) {
            throw new AssertionError("no bubble shows " + text);
        }
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        AppRun.idle(200);
    }

    /** The pop-up window shown last. */
    private static View popup() {
        // This reads the latest pop-up window the application shadow saw. If none was shown, the
        // call fails.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A small picture in the phone's gallery: its content address, as the gallery answers. */
    private static Uri picture(String name) {
        // Writes a 60×40 PNG filled with one colour into the app's external files directory.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x2E, 0x7C, 0xF6));
        try (OutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The Uri's last segment is the name's hashCode, so the same name always gives the same
        // Uri, and a negative hashCode puts a minus sign in the path.
        Uri uri = Uri.parse("content://media/external/images/media/" + name.hashCode());
        // The supplier opens a new stream on the file for every read, so the chat can read the
        // picture more than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /** The user lets the app at the phone's files (the all-files access the picture pickers ask for). */
    private void allowAllFiles() {
        // Adds an external storage directory and sets MANAGE_EXTERNAL_STORAGE to allowed for this
        // app's uid and package.
        ShadowEnvironment.addExternalDir("emulated");
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    /** The screens created so far, to bring one back to the front. */
    private static final Map<Activity, ActivityController<?>> SCREENS = new java.util.HashMap<>();

    /**
     * setup() takes the activity through create, start and resume. The controller is kept under
     * the activity in SCREENS, a static map this class never clears.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        SCREENS.put(controller.get(), controller);
        return controller.get();
    }

    /** The user comes back to the screen (the one on top of it closed): it pauses and resumes. */
    private static void comeBack(Activity screen) {
        // Works only for screens made through open(). For any other activity the map lookup gives
        // null.
        SCREENS.get(screen).pause().resume();
        AppRun.idle(300);
    }

    /** The intent of the screen of this class the activity opened for a result (earlier ones passed over). */
    private static Intent startedForResult(Activity from, Class<?> cls) {
        // Every poll drains all intents started for a result, so a later match replaces an earlier
        // one and the intents after it are consumed too.
        Intent[] found = new Intent[1];
        AppRun.waitFor(cls.getSimpleName(), () -> {
            for (org.robolectric.shadows.ShadowActivity.IntentForResult next;
                 (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent() != null && cls.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The screen of this class the activity opened (screens opened before it passed over), created and resumed. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Polling stops draining at the first match. Non-matching intents before it are dropped,
        // and later ones stay queued for the next call.
        Intent[] found = new Intent[1];
        AppRun.waitFor(cls.getSimpleName(), () -> {
            for (Intent intent; found[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        // Opened through open() so comeBack() can later find its controller.
        T activity = open(cls, found[0]);
        AppRun.idle(300);
        return activity;
    }

    /** A boss account with a company, made through the server's own paths; returns the userId. */
    private static String boss(String mobile, String company) {
        // The SMS code that ReplacementServer kept for the mobile completes the registration.
        // Login then gives the userId, and the first company step is saved with it.
        post("/message/sendMessageForNew.do", "mobile", mobile);
        post("/user/userRegister.do", "mobile", mobile, "password", AppRun.PASSWORD, "securityCode",
                ReplacementServer.lastSmsCode(mobile));
        // optString gives an empty string when the login answer has no userId.
        String userId = data(post("/user/userLogin.do", "mobile", mobile, "password", AppRun.PASSWORD)).optString("userId");
        post("/company/saveMyCompanyByFirstStep.do", "userId", userId, "userName", "王经理", "companyUserPosition", "人事",
                "companyShortName", company, "cityId", "180103", "cityName", "长沙");
        AppRun.complete(userId, "2"); // the rest of the company's information, as the boss fills it in
        return userId;
    }

    /** A full-time position, as UpdatePosActivity saves one; returns its posId. */
    private static String publish(String bossId, String name) {
        // Posted through post(), so a non-zero code fails the test. The id is read as a string and
        // is empty when missing.
        return data(post("/position/new/savePosition.do", "userId", bossId, "postName", name, "postTypeId", "10102",
                "workType", "1", "latestSalary", "10", "highestSalary", "15", "workYearRan", "3", "degreeId", "50",
                "cityId", "180103", "cityName", "长沙", "postDuty", name + "，负责产品规划")).optString("posId");
    }

    private static String post(String path, String... keysAndValues) {
        // Keys and values alternate, and only values are URL-encoded as UTF-8. For ("mobile",
        // "136", "a", "b") the form is mobile=136&a=b, and an odd count fails on the missing
        // value.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        try {
            // setDoOutput(true) makes HttpURLConnection send the form as a POST body to the
            // address in the app.server property.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server") + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // Outside /im/ paths the answer must start with code 0. /im/ paths return whatever
                // the server answered, for code() to check.
                assertTrue(answer, answer.startsWith("{\"code\":0") || path.startsWith("/im/"));
                return answer;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

}
