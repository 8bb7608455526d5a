// Stand-in for the IM SDK's EMGroupChangeListener (io.hyphenate:hyphenate-chat, whose native
// libraries load only on Android devices). The app has no group chats, so no group event is ever
// reported; the type is here because the chat UI kit's listeners implement it.
package com.hyphenate;

public interface EMGroupChangeListener {
}
