// Stand-in for the IM SDK's EMGroupManager (io.hyphenate:hyphenate-chat, whose native libraries
// load only on Android devices). The app has no group chats: loading the groups loads none, there is
// no group to get, and no group event is ever reported, so listeners are not kept.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;

public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }

    public EMGroup getGroup(String groupId) {
        return null;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
    }
}
