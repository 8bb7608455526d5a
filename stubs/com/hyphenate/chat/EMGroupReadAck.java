// Stand-in for the IM SDK's EMGroupReadAck (io.hyphenate:hyphenate-chat, whose native libraries load
// only on Android devices): one member's read receipt of a group message. The app has no group
// chats, so none is ever made; the type is here because the chat UI kit's code names it.
package com.hyphenate.chat;

public class EMGroupReadAck {

    private final String msgId;
    private final String from;

    EMGroupReadAck(String msgId, String from) {
        this.msgId = msgId;
        this.from = from;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }
}
