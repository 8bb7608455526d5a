// Stand-in for the IM SDK's EMChatRoomChangeListener (io.hyphenate:hyphenate-chat, whose native
// libraries load only on Android devices). The app has no chat rooms, so no chat-room event is ever
// reported; the type is here because the chat UI kit's listeners implement it.
package com.hyphenate;

public interface EMChatRoomChangeListener {
}
