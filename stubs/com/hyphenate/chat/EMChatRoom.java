// Stand-in for the IM SDK's EMChatRoom (io.hyphenate:hyphenate-chat, whose native libraries load only
// on Android devices): a chat room's id and name. The app has no chat rooms (EMChatRoomManager), so
// the type is here because the chat UI kit's code names it.
package com.hyphenate.chat;

public class EMChatRoom {

    private final String id;
    private final String name;

    EMChatRoom(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
