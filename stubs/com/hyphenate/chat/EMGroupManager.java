// Stand-in for the IM SDK's EMGroupManager (io.hyphenate:hyphenate-chat, whose native libraries
// load only on Android devices). The app has no group chats: loading the groups loads none.
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
