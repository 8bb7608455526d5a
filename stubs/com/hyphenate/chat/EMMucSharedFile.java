// Stand-in for the IM SDK's EMMucSharedFile (io.hyphenate:hyphenate-chat, whose native libraries load
// only on Android devices): a file shared in a group. The app has no group chats, so there are none;
// the type is here because the chat UI kit's group listener names it.
package com.hyphenate.chat;

public class EMMucSharedFile {

    private EMMucSharedFile() {
    }
}
