// Stand-in for the IM SDK's EMChatRoomManager (io.hyphenate:hyphenate-chat, whose native libraries
// load only on Android devices). The app has no chat rooms: there is none to get or join, and no
// chat-room event is ever reported, so listeners are not kept.
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

public class EMChatRoomManager {

    EMChatRoomManager() {
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
    }

    public void removeChatRoomListener(EMChatRoomChangeListener listener) {
    }

    public EMChatRoom getChatRoom(String roomId) {
        return null;
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        callback.onError(EMError.CHATROOM_INVALID_ID, "no chat room " + roomId);
    }

    public void leaveChatRoom(String roomId) {
    }
}
