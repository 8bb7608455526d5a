// Stand-in for the IM SDK's EMChatManager (io.hyphenate:hyphenate-chat, whose native libraries load
// only on Android devices): the signed-in user's conversations and the messages' way through the
// replacement server (server.ImRoutes). A sent message goes to /im/send (a file is uploaded to
// /im/upload first); the other user's device picks it up when it polls /im/sync, every two seconds
// while signed in and whenever the app loads its conversations. The poll also brings read receipts
// and recalls, and the registered EMMessageListeners hear of them on the main thread. A chat screen
// with roaming on pages through a conversation's history on the server (/im/history); what it
// brings joins the conversation on this device. The app has no groups, so there are no group read
// receipts. Network work runs on one background thread, and the callbacks of asynchronous calls
// come from it, as the SDK's do. Without the system property app.server messages stay on this
// device.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class EMChatManager {

    private static final String TAG = "EMChatManager";
    private static final long POLL_SECONDS = 2;
    /** Error code of a call made while nobody is signed in. */
    private static final int USER_NOT_LOGIN = 201;

    private final EMClient client;
    private final ServerRelay relay = new ServerRelay();
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "em-relay");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> polling;
    /** The last server sequence number this device has seen. */
    private long syncedSeq;
    /** Whether the first poll since signing in is done (what it brings is not announced). */
    private boolean synced;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    // ---- conversations ----------------------------------------------------------------------

    /** Brings this device up to date with the server (messages, receipts, recalls). */
    public void loadAllConversations() {
        if (!client.getCurrentUser().isEmpty() && ServerRelay.enabled()) {
            try {
                sync();
            } catch (HyphenateException e) {
                EMLog.e(TAG, "loadAllConversations: " + e.getDescription());
            }
        }
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public EMConversation getConversation(String id) {
        return getConversation(id, EMConversation.EMConversationType.Chat, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        if (id == null) {
            return null;
        }
        String key = id.toLowerCase();
        EMConversation conversation = conversations.get(key);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(key, type == null ? EMConversation.EMConversationType.Chat : type);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Removes the conversation from this device. */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return id != null && conversations.remove(id.toLowerCase()) != null;
    }

    /** Removes the conversation's messages from the server for the signed-in user. */
    public void deleteConversationFromServer(String id, EMConversation.EMConversationType type,
                                             boolean isDeleteServerMessages, EMCallBack callback) {
        worker.execute(() -> {
            try {
                relay.post("/im/conversation/delete", fields("peer", id.toLowerCase()));
                callback.onSuccess();
            } catch (HyphenateException e) {
                callback.onError(e.getErrorCode(), e.getDescription());
            }
        });
    }

    /**
     * One page (1-based) of the signed-in user's conversations on the server, newest first. Each one
     * is added to this device with its last message.
     */
    public void asyncFetchConversationsFromServer(int pageNum, int pageSize,
                                                  EMValueCallBack<Map<String, EMConversation>> callback) {
        worker.execute(() -> {
            try {
                Map<String, String> fields = fields("pageNo", String.valueOf(pageNum));
                fields.put("pageSize", String.valueOf(pageSize));
                JSONArray rows = (JSONArray) relay.post("/im/conversations", fields);
                apply(rows, false);
                Map<String, EMConversation> page = new LinkedHashMap<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject last = rows.getJSONObject(i);
                    String from = last.getString("from");
                    String peer = from.equals(client.getCurrentUser()) ? last.getString("to") : from;
                    EMConversation conversation = getConversation(peer);
                    if (conversation != null) {
                        page.put(peer, conversation);
                    }
                }
                callback.onSuccess(page);
            } catch (HyphenateException e) {
                callback.onError(e.getErrorCode(), e.getDescription());
            } catch (JSONException e) {
                callback.onError(ServerRelay.NETWORK_ERROR, e.toString());
            }
        });
    }

    /**
     * One page of the conversation's history on the server, pageSize messages older than startMsgId
     * (the latest ones when it is null or empty), in time order. They join the conversation on this
     * device; the cursor is the oldest one's id, "" when the server has no more. Without a server
     * there is no history beyond this device: the page is empty.
     */
    public void asyncFetchHistoryMessage(String conversationId, EMConversation.EMConversationType type, int pageSize,
                                         String startMsgId, EMValueCallBack<EMCursorResult<EMMessage>> callBack) {
        worker.execute(() -> {
            try {
                checkSignedIn();
                List<EMMessage> page = new ArrayList<>();
                String cursor = "";
                if (ServerRelay.enabled()) {
                    String peer = conversationId.toLowerCase();
                    JSONArray rows = relay.history(client.getCurrentUser(), peer, startMsgId, pageSize);
                    apply(rows, false);
                    EMConversation conversation = getConversation(peer);
                    for (int i = rows.length() - 1; i >= 0 && conversation != null; i--) {
                        EMMessage message = conversation.getMessage(rows.getJSONObject(i).getString("msgId"), false);
                        if (message != null) {
                            page.add(message);
                        }
                    }
                    if (rows.length() > 0 && rows.length() >= pageSize) {
                        cursor = rows.getJSONObject(rows.length() - 1).getString("msgId");
                    }
                }
                callBack.onSuccess(new EMCursorResult<>(page, cursor));
            } catch (HyphenateException e) {
                callBack.onError(e.getErrorCode(), e.getDescription());
            } catch (JSONException e) {
                callBack.onError(ServerRelay.NETWORK_ERROR, e.toString());
            }
        });
    }

    // ---- messages ---------------------------------------------------------------------------

    /** The message with this id in any conversation on this device, or null. */
    public synchronized EMMessage getMessage(String messageId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(messageId, false);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Sends the message: it joins its conversation at once (in progress), then its file is uploaded
     * and it is handed to the server; its status callback hears how that went.
     */
    public void sendMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.direct() == EMMessage.Direct.SEND && TextUtils.isEmpty(message.getFrom())) {
            message.setFrom(client.getCurrentUser());
        }
        EMConversation conversation = getConversation(message.conversationId(), conversationType(message), true);
        conversation.removeMessage(message.getMsgId());
        conversation.add(message);
        worker.execute(() -> {
            try {
                if (client.getCurrentUser().isEmpty()) {
                    throw new HyphenateException(USER_NOT_LOGIN, "not signed in");
                }
                if (ServerRelay.enabled()) {
                    EMMessageBody body = message.getBody();
                    if (body instanceof EMFileMessageBody && ((EMFileMessageBody) body).getRemoteUrl() == null) {
                        EMFileMessageBody file = (EMFileMessageBody) body;
                        file.setRemoteUrl(relay.upload(file.getFileName(), file.readLocalFile(client.getContext())));
                    }
                    relay.post("/im/send", message.toFields());
                }
                message.setProgress(100);
                message.setStatus(EMMessage.Status.SUCCESS);
                EMCallBack callback = message.statusCallback();
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (HyphenateException e) {
                sendFailed(message, e.getErrorCode(), e.getDescription());
            } catch (IOException | JSONException e) {
                sendFailed(message, ServerRelay.NETWORK_ERROR, e.toString());
            }
        });
    }

    private static void sendFailed(EMMessage message, int code, String error) {
        message.setStatus(EMMessage.Status.FAIL);
        EMCallBack callback = message.statusCallback();
        if (callback != null) {
            callback.onError(code, error);
        }
    }

    /** Keeps the message on this device, in its conversation. */
    public void saveMessage(EMMessage message) {
        getConversation(message.conversationId(), conversationType(message), true).add(message);
    }

    /** The message objects are the ones kept, so an update only needs them to be there. */
    public boolean updateMessage(EMMessage message) {
        EMConversation conversation = getConversation(message.conversationId());
        return conversation != null && conversation.getMessage(message.getMsgId(), false) != null;
    }

    /** Takes back a sent message (the server allows two minutes); the receiver's copy goes too. */
    public void recallMessage(EMMessage message) throws HyphenateException {
        if (ServerRelay.enabled()) {
            relay.post("/im/recall", fields("msgId", message.getMsgId()));
        }
        EMConversation conversation = getConversation(message.conversationId());
        if (conversation != null) {
            conversation.removeMessage(message.getMsgId());
        }
    }

    /** Sends the read receipt of one received message. */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        checkSignedIn();
        EMConversation conversation = getConversation(to);
        EMMessage message = conversation == null ? null : conversation.getMessage(messageId, true);
        if (message != null) {
            message.setAcked(true);
        }
        post("/im/ack", fields("msgId", messageId));
    }

    /** Sends the read receipts of all messages received in the conversation. */
    public void ackConversationRead(String conversationId) throws HyphenateException {
        checkSignedIn();
        EMConversation conversation = getConversation(conversationId);
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    message.setAcked(true);
                }
            }
        }
        post("/im/ack", fields("peer", conversationId.toLowerCase()));
    }

    /** A group message's read receipt: there are no groups here, so no such group exists. */
    public void ackGroupMessageRead(String to, String messageId, String ext) throws HyphenateException {
        checkSignedIn();
        throw new HyphenateException(EMError.GROUP_INVALID_ID, "no group " + to);
    }

    /** The read receipts of a group message: there are no groups here, so no such message exists. */
    public void asyncFetchGroupReadAcks(String msgId, int pageSize, String startAckId,
                                        EMValueCallBack<EMCursorResult<EMGroupReadAck>> callBack) {
        worker.execute(() -> callBack.onError(EMError.GROUP_INVALID_ID, "no group message " + msgId));
    }

    public void setVoiceMessageListened(EMMessage message) {
        message.setListened(true);
    }

    /** Downloads a received image (its thumbnail is the image itself). */
    public void downloadThumbnail(EMMessage message) {
        downloadAttachment(message);
    }

    /** Downloads a received file into this device's image or voice folder. */
    public void downloadAttachment(EMMessage message) {
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.DOWNLOADING);
        worker.execute(() -> {
            EMCallBack callback = message.statusCallback();
            try {
                File dir = message.getType() == EMMessage.Type.VOICE
                        ? PathUtil.getInstance().getVoicePath() : PathUtil.getInstance().getImagePath();
                File file = new File(dir, message.getMsgId() + "_" + body.getFileName());
                relay.download(body.getRemoteUrl(), file);
                body.setDownloaded(file);
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (HyphenateException e) {
                body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.FAILED);
                if (callback != null) {
                    callback.onError(e.getErrorCode(), e.getDescription());
                }
            }
        });
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    // ---- the link to the server (package-private: EMClient, EMConversation, EMContactManager) -

    /** The first poll after signing in (nothing is announced) and the timer after it. */
    void signedIn() throws HyphenateException {
        if (ServerRelay.enabled()) {
            sync();
            synchronized (this) {
                if (polling == null) {
                    polling = worker.scheduleWithFixedDelay(this::poll, POLL_SECONDS, POLL_SECONDS, TimeUnit.SECONDS);
                }
            }
        }
    }

    /** Runs the first poll on the background thread (a sign-in kept from the last run). */
    void resume() {
        worker.execute(() -> {
            try {
                signedIn();
            } catch (HyphenateException e) {
                EMLog.e(TAG, "sync: " + e.getDescription());
            }
        });
    }

    /** Brings this device up to date with the server now (when there is one). */
    void refresh() throws HyphenateException {
        checkSignedIn();
        if (ServerRelay.enabled()) {
            sync();
        }
    }

    synchronized void signedOut() {
        if (polling != null) {
            polling.cancel(false);
            polling = null;
        }
        conversations.clear();
        syncedSeq = 0;
        synced = false;
    }

    /** The user has read the conversation on this device: the server keeps that. */
    void conversationRead(String conversationId) {
        post("/im/read", fields("peer", conversationId));
    }

    ScheduledExecutorService worker() {
        return worker;
    }

    ServerRelay relay() {
        return relay;
    }

    /** The signed-in user plus the given field (more may be added). */
    Map<String, String> fields(String key, String value) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("user", client.getCurrentUser());
        fields.put(key, value);
        return fields;
    }

    /** One timed poll; a failed one is logged and the timer goes on. */
    private void poll() {
        try {
            sync();
        } catch (HyphenateException e) {
            EMLog.e(TAG, "sync: " + e.getDescription());
        } catch (RuntimeException e) {
            EMLog.e(TAG, "sync: " + e);
        }
    }

    private void sync() throws HyphenateException {
        String user = client.getCurrentUser();
        long after;
        boolean announce;
        synchronized (this) {
            after = syncedSeq;
            announce = synced;
        }
        JSONObject data = (JSONObject) relay.post("/im/sync", fields("after", String.valueOf(after)));
        if (!user.equals(client.getCurrentUser())) {
            return; // signed out (or in as someone else) meanwhile
        }
        try {
            client.contactManager().setBlackList(data.getJSONArray("blacklist"));
            apply(data.getJSONArray("messages"), announce);
            synchronized (this) {
                syncedSeq = Math.max(syncedSeq, data.getLong("seq"));
                synced = true;
            }
        } catch (JSONException e) {
            throw new HyphenateException(ServerRelay.NETWORK_ERROR, e.toString());
        }
    }

    /**
     * Takes in server rows: a new message joins its conversation, a recalled one leaves it, a read
     * receipt marks a sent one. With announce, the listeners hear of it on the main thread.
     */
    private void apply(JSONArray rows, boolean announce) throws JSONException {
        List<EMMessage> received = new ArrayList<>();
        List<EMMessage> read = new ArrayList<>();
        List<EMMessage> recalled = new ArrayList<>();
        List<EMMessage> images = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                EMMessage message;
                try {
                    message = EMMessage.fromRow(row, client.getCurrentUser());
                } catch (JSONException e) {
                    EMLog.e(TAG, "message " + row.optString("msgId") + " skipped: " + e.getMessage());
                    continue;
                }
                EMConversation conversation = conversations.get(message.conversationId());
                EMMessage known = conversation == null ? null : conversation.getMessage(message.getMsgId(), false);
                if (row.optBoolean("recalled")) {
                    if (known != null) {
                        conversation.removeMessage(known.getMsgId());
                        recalled.add(known);
                    }
                } else if (known == null) {
                    getConversation(message.conversationId(), conversationType(message), true).add(message);
                    if (message.direct() == EMMessage.Direct.RECEIVE) {
                        received.add(message);
                        if (message.getType() == EMMessage.Type.IMAGE
                                && client.getOptions().getAutodownloadThumbnail()) {
                            images.add(message);
                        }
                    }
                } else if (known.direct() == EMMessage.Direct.SEND && message.isAcked() && !known.isAcked()) {
                    known.setAcked(true);
                    read.add(known);
                }
            }
        }
        for (EMMessage image : images) {
            downloadThumbnail(image);
        }
        if (announce && !(received.isEmpty() && read.isEmpty() && recalled.isEmpty())) {
            onMainThread(() -> {
                for (EMMessageListener listener : listeners) {
                    if (!received.isEmpty()) {
                        listener.onMessageReceived(received);
                    }
                    if (!read.isEmpty()) {
                        listener.onMessageRead(read);
                    }
                    if (!recalled.isEmpty()) {
                        listener.onMessageRecalled(recalled);
                    }
                }
            });
        }
    }

    /** Posts in the background when there is a server (fire and forget, as receipts are). */
    private void post(String path, Map<String, String> fields) {
        if (!ServerRelay.enabled()) {
            return;
        }
        worker.execute(() -> {
            try {
                relay.post(path, fields);
            } catch (HyphenateException e) {
                EMLog.e(TAG, path + ": " + e.getDescription());
            }
        });
    }

    private void checkSignedIn() throws HyphenateException {
        if (client.getCurrentUser().isEmpty()) {
            throw new HyphenateException(USER_NOT_LOGIN, "not signed in");
        }
    }

    private static EMConversation.EMConversationType conversationType(EMMessage message) {
        switch (message.getChatType()) {
            case GroupChat:
                return EMConversation.EMConversationType.GroupChat;
            case ChatRoom:
                return EMConversation.EMConversationType.ChatRoom;
            default:
                return EMConversation.EMConversationType.Chat;
        }
    }

    /** Runs on the app's main thread (at once where there is none, as on a plain JVM). */
    static void onMainThread(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            runnable.run();
        } else {
            new Handler(main).post(runnable);
        }
    }
}
