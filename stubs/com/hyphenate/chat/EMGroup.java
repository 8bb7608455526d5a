// Stand-in for the IM SDK's EMGroup (io.hyphenate:hyphenate-chat, whose native libraries load only
// on Android devices): a group's name and owner. The app has no group chats (EMGroupManager), so the
// type is here because the chat UI kit's code names it.
package com.hyphenate.chat;

public class EMGroup {

    private final String groupName;
    private final String owner;

    EMGroup(String groupName, String owner) {
        this.groupName = groupName;
        this.owner = owner;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }
}
