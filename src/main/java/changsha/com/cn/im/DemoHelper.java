package changsha.com.cn.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * The app's hold on the IM service: sets up the IM client and the chat UI kit once at start
 * (WuerbaApplication.initEaseUI), tells whether a chat user is signed in, signs out, and hands out
 * the signed-in user's profile and the chat settings and drafts.
 */
public class DemoHelper {

    private static DemoHelper instance;

    private Context appContext;
    private DemoModel model;
    private final UserProfileManager userProfileManager = new UserProfileManager();

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * Sets up the chat UI kit, which starts the IM client with these options: read receipts on,
     * delivery receipts off, group invitations not accepted by themselves.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);
        options.setRequireAck(true);
        options.setRequireDeliveryAck(false);
        EaseIM.getInstance().init(appContext, options);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public String getCurrentUser() {
        return EMClient.getInstance().getCurrentUser();
    }

    /**
     * Signs the chat user out; callback may be null.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        userProfileManager.reset();
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public synchronized DemoModel getModel() {
        if (model == null) {
            model = new DemoModel(appContext);
        }
        return model;
    }

    /**
     * The signed-in chat user's profile. The IM service keeps no nicknames or avatars (the app
     * sends them along in each message's attributes), so the profile is the IM name.
     */
    public static class UserProfileManager {

        private EaseUser currentUserInfo;

        public synchronized void asyncGetCurrentUserInfo() {
            currentUserInfo = new EaseUser(EMClient.getInstance().getCurrentUser());
        }

        synchronized void reset() {
            currentUserInfo = null;
        }
    }

    /**
     * The chat settings and the drafts left in a chat's input box, kept per conversation.
     */
    public static class DemoModel {

        private final SharedPreferences preferences;

        DemoModel(Context context) {
            preferences = context.getSharedPreferences("chat_model", Context.MODE_PRIVATE);
        }

        /**
         * The language received messages would be translated into. The app offers no choice: its
         * users read Chinese.
         */
        public String getTargetLanguage() {
            return "zh-Hans";
        }

        /**
         * Whether the other side sees "typing". The app has no switch for it, and it stays off.
         */
        public boolean isShowMsgTyping() {
            return false;
        }

        public String getUnSendMsg(String conversationId) {
            return preferences.getString("unsend_" + conversationId, "");
        }

        public void saveUnSendMsg(String conversationId, String content) {
            if (TextUtils.isEmpty(content)) {
                preferences.edit().remove("unsend_" + conversationId).apply();
            } else {
                preferences.edit().putString("unsend_" + conversationId, content).apply();
            }
        }
    }
}
