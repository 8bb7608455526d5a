// Stand-in for the IM SDK's EMContactManager (io.hyphenate:hyphenate-chat, whose native libraries
// load only on Android devices): the signed-in user's blacklist. The replacement server keeps it
// (/im/blacklist/add, /im/blacklist/remove) and refuses messages from users on the receiver's
// list; every poll brings the list to this device. The app keeps no IM contacts (friends), and a
// user is signed in on this device only, so those lists are empty.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private final EMClient client;
    private final List<String> blackList = new ArrayList<>();

    EMContactManager(EMClient client) {
        this.client = client;
    }

    /** The IM contacts (friends): the app adds none. */
    public List<String> getAllContactsFromServer() throws HyphenateException {
        return new ArrayList<>();
    }

    /** The blacklist as the server has it now. */
    public List<String> getBlackListFromServer() throws HyphenateException {
        client.chatManager().refresh();
        return getBlackListUsernames();
    }

    /** The signed-in user's other devices: the stand-in signs in this device only. */
    public List<String> getSelfIdsOnOtherPlatform() throws HyphenateException {
        return new ArrayList<>();
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<>(blackList);
    }

    /** Blocks the user's messages to the signed-in user ("both" is not used). */
    public void addUserToBlackList(String username, boolean both) throws HyphenateException {
        String name = username.toLowerCase();
        if (ServerRelay.enabled()) {
            client.chatManager().relay().post("/im/blacklist/add", client.chatManager().fields("name", name));
        }
        synchronized (this) {
            if (!blackList.contains(name)) {
                blackList.add(name);
            }
        }
    }

    public void removeUserFromBlackList(String username) throws HyphenateException {
        String name = username.toLowerCase();
        if (ServerRelay.enabled()) {
            client.chatManager().relay().post("/im/blacklist/remove", client.chatManager().fields("name", name));
        }
        synchronized (this) {
            blackList.remove(name);
        }
    }

    /** The list as the server has it (from a poll). */
    synchronized void setBlackList(JSONArray names) {
        blackList.clear();
        for (int i = 0; i < names.length(); i++) {
            blackList.add(names.optString(i));
        }
    }
}
