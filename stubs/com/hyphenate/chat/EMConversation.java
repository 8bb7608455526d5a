// Stand-in for the IM SDK's EMConversation (io.hyphenate:hyphenate-chat, whose native libraries
// load only on Android devices): the messages exchanged with one peer, in time order, with their
// unread count and the app's extension text. Its id is the peer's IM name in lower case. Marking it
// read tells the replacement server, which keeps the read state for the next sign-in.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    /** Which way a search goes from its starting time: UP to older messages, DOWN to newer ones. */
    public enum EMSearchDirection {
        UP, DOWN
    }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();
    private String extField = "";

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized EMMessage getMessage(String messageId, boolean markAsRead) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(messageId)) {
                if (markAsRead) {
                    message.setUnread(false);
                }
                return message;
            }
        }
        return null;
    }

    /**
     * Up to pageSize messages older than the one with startMsgId (the latest ones when it is null
     * or empty), oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        if (startMsgId != null && !startMsgId.isEmpty()) {
            end = 0;
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMsgId().equals(startMsgId)) {
                    end = i;
                    break;
                }
            }
        }
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }

    /**
     * Up to maxCount messages from the time on, in time order: UP the latest ones older than it, DOWN
     * the earliest ones at or after it (so a search from a message's time starts with that message).
     */
    public synchronized List<EMMessage> searchMsgFromDB(long timeStamp, int maxCount, EMSearchDirection direction) {
        List<EMMessage> found = new ArrayList<>();
        if (direction == EMSearchDirection.DOWN) {
            for (EMMessage message : messages) {
                if (found.size() >= maxCount) {
                    break;
                }
                if (message.getMsgTime() >= timeStamp) {
                    found.add(message);
                }
            }
        } else {
            for (int i = messages.size() - 1; i >= 0 && found.size() < maxCount; i--) {
                if (messages.get(i).getMsgTime() < timeStamp) {
                    found.add(0, messages.get(i));
                }
            }
        }
        return found;
    }

    /** The app's own text kept with the conversation on this device ("" when none was set). */
    public synchronized String getExtField() {
        return extField;
    }

    public synchronized void setExtField(String extField) {
        this.extField = extField == null ? "" : extField;
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        boolean changed = false;
        synchronized (this) {
            for (EMMessage message : messages) {
                if (message.isUnread()) {
                    message.setUnread(false);
                    changed = true;
                }
            }
        }
        if (changed) {
            EMClient.getInstance().chatManager().conversationRead(id);
        }
    }

    /** Removes the message on this device. */
    public synchronized void removeMessage(String messageId) {
        messages.removeIf(message -> message.getMsgId().equals(messageId));
    }

    /** Removes all messages on this device. */
    public synchronized void clearAllMessages() {
        messages.clear();
    }

    /** Adds the message in time order (after those of the same time). */
    synchronized void add(EMMessage message) {
        int at = messages.size();
        while (at > 0 && messages.get(at - 1).getMsgTime() > message.getMsgTime()) {
            at--;
        }
        messages.add(at, message);
    }
}
