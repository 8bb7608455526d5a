/*
 * Signs a user into the chat client through EMClient.login in the background. On success it loads
 * all groups and conversations and stores the user name in the application object. On failure it
 * logs the error code and message and shows a toast. The toast is posted through runOnUiThread, so
 * it can be shown whatever thread the callback runs on.
 */
package changsha.com.cn.common.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import app.storage.LogUtil;

/**
 * 登录聊天服务器: signs the given IM account in, in the background, after the app's own login.
 */
public class LoginUtil {
    private static final String TAG = "LoginUtil";

    /**
     * Supplies the context for the error toast and the thread it is posted to.
     */
    private final Activity activity;

    public LoginUtil(Activity activity) {
        this.activity = activity;
    }

    public void login(final String username) {
        // A null or empty name returns without logging in, and no callback or toast follows.
        if (TextUtils.isEmpty(username)) {
            return;
        }
        EMClient.getInstance().login(username, "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {

            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // The user name is recorded only after the login succeeds.
                WuerbaApplication.getInstance().setUserName(username);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                LogUtil.log(TAG, "IM login of " + username + " failed: " + code + " " + message);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The server message is appended directly to the Login_failed text.
                        Toast.makeText(activity.getApplicationContext(),
                                activity.getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
