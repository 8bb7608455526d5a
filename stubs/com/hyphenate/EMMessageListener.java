// Stand-in for the IM SDK's EMMessageListener (io.hyphenate:hyphenate-chat, whose native libraries
// load only on Android devices): what the chat manager reports, on the main thread, after it has
// polled the replacement server: new messages, read receipts for sent ones, recalled messages.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    default void onMessageRead(List<EMMessage> messages) {
    }

    default void onMessageRecalled(List<EMMessage> messages) {
    }
}
