// Stand-in for the IM SDK's EMClient (io.hyphenate:hyphenate-chat, whose native libraries load only
// on Android devices): sign-in with an IM user name and the managers. The app signs every user in
// with one fixed placeholder password, so any password is taken; the user name is kept in lower
// case, as the IM service keeps it. Signing in polls the replacement server once (it fails when
// the server cannot be reached) and keeps polling until sign-out. The signed-in user is remembered
// in the app's preferences, so the next start is signed in again, as with the SDK's auto-login.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();
    /** Error code of an empty user name. */
    private static final int INVALID_USER_NAME = 101;

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatRoomManager = new EMChatRoomManager();
    private final EMTranslationManager translationManager = new EMTranslationManager();
    private Context context;
    private EMOptions options = new EMOptions();
    private volatile String currentUser = "";

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        if (options != null) {
            this.options = options;
        }
        String kept = preferences().getString("user", "");
        if (!kept.isEmpty() && currentUser.isEmpty()) {
            currentUser = kept;
            chatManager.resume();
        }
    }

    public void login(String username, String password, EMCallBack callback) {
        chatManager.worker().execute(() -> {
            if (username == null || username.trim().isEmpty()) {
                callback.onError(INVALID_USER_NAME, "user name is empty");
                return;
            }
            chatManager.signedOut();
            currentUser = username.trim().toLowerCase();
            try {
                chatManager.signedIn();
            } catch (HyphenateException e) {
                currentUser = "";
                callback.onError(e.getErrorCode(), e.getDescription());
                return;
            }
            if (context != null) {
                preferences().edit().putString("user", currentUser).apply();
            }
            callback.onSuccess();
        });
    }

    public int logout(boolean unbindToken) {
        chatManager.signedOut();
        contactManager.setBlackList(new JSONArray());
        currentUser = "";
        if (context != null) {
            preferences().edit().remove("user").apply();
        }
        return 0;
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        chatManager.worker().execute(() -> {
            logout(unbindToken);
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    /** The signed-in user's IM name in lower case, "" when nobody is signed in. */
    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return !currentUser.isEmpty();
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatRoomManager;
    }

    public EMTranslationManager translationManager() {
        return translationManager;
    }

    public EMOptions getOptions() {
        return options;
    }

    public Context getContext() {
        return context;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("hyphenate_standin", Context.MODE_PRIVATE);
    }
}
