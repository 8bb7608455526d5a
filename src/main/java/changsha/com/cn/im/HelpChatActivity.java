/*
 * Opens the help-desk chat once an IM user is signed in. If one already is, the chat fragment is
 * placed at once. Otherwise it signs in under a name read from settings and places the fragment
 * from the login callback. A failed login shows the error text as a toast and leaves the container
 * empty.
 */
package changsha.com.cn.im;

import android.os.Bundle;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.im.ui.HelpChatFragment;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.constants.EaseConstant;

import app.storage.SettingsStore;

/**
 * 帮助与反馈: the chat with the help desk (IM user "528kefu", whom the chat lists show apart).
 * Signs the IM user in first when needed, as ChatActivity does.
 */
public class HelpChatActivity extends BaseActivity {

    /**
     * The conversation id of the help desk, used as the single-chat partner.
     */
    private static final String HELP_DESK = "528kefu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_help_chat);
        initTop(getString(R.string.im_help_chat_title));
        // Setting 5 decides which stored name signs in: setting 15 when it is "1", setting 16
        // otherwise.
        if (DemoHelper.getInstance().isLoggedIn()) {
            initChatFragment();
        } else if ("1".equals(SettingsStore.getSetting(mBaseContext, 5))) {
            login(SettingsStore.getSetting(mBaseContext, 15));
        } else {
            login(SettingsStore.getSetting(mBaseContext, 16));
        }
    }

    private void initChatFragment() {
        HelpChatFragment fragment = new HelpChatFragment();
        Bundle args = new Bundle();
        args.putString("conversationId", HELP_DESK);
        args.putInt("chatType", EaseConstant.CHATTYPE_SINGLE);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the fragment be placed even after the activity saved its
        // state, which can happen when a slow login returns late; a plain commit would throw
        // there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_help_chat, fragment, "help").commitAllowingStateLoss();
    }

    private void login(final String username) {
        EMClient.getInstance().login(username, "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {

            @Override
            public void onSuccess() {
                // Conversations are loaded before the fragment shows, so the chat can show its
                // stored history.
                EMClient.getInstance().chatManager().loadAllConversations();
                WuerbaApplication.getInstance().setUserName(username);
                // Fragment transactions and toasts need the main thread, so both callbacks hop
                // onto it with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left while the login ran; placing a fragment in a
                        // finishing activity is skipped.
                        if (!isFinishing()) {
                            initChatFragment();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastMsg(message);
                    }
                });
            }
        });
    }
}
