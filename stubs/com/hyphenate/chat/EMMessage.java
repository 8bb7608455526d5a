// Stand-in for the IM SDK's EMMessage (io.hyphenate:hyphenate-chat, whose native libraries load
// only on Android devices): one chat message with its body and typed attributes (the app carries
// invitations, phone and WeChat exchanges in string, int and boolean attributes; the chat UI kit
// also sets long and JSON ones). It is written as form fields for the replacement server and read
// back from the server's rows.
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD, CUSTOM
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    /** Error code of a missing attribute. */
    private static final int ATTRIBUTE_NOT_FOUND = 500;

    private final Type type;
    private String msgId = UUID.randomUUID().toString().replace("-", "");
    private Direct direct;
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private long msgTime = System.currentTimeMillis();
    private long localTime = msgTime;
    private volatile Status status = Status.CREATE;
    private volatile EMCallBack statusCallback;
    private volatile int progress;
    private boolean unread;
    private boolean acked;
    private boolean listened;
    private boolean needGroupAck;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    /** A message as received (the UI kit makes its local notices this way). */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = createSendMessage(Type.TXT);
        message.setBody(new EMTextMessageBody(content));
        message.setTo(username);
        return message;
    }

    /**
     * The sendOriginalImage flag is ignored in this stub, so the image is always sent as it is; in
     * the SDK, passing false compresses the image before it is sent.
     */
    public static EMMessage createImageSendMessage(Uri imageUri, boolean sendOriginalImage, String username) {
        EMMessage message = createSendMessage(Type.IMAGE);
        message.setBody(new EMImageMessageBody(imageUri));
        message.setTo(username);
        return message;
    }

    public static EMMessage createVoiceSendMessage(Uri voiceUri, int timeLength, String username) {
        EMMessage message = createSendMessage(Type.VOICE);
        message.setBody(new EMVoiceMessageBody(voiceUri, timeLength));
        message.setTo(username);
        return message;
    }

    public static EMMessage createFileSendMessage(Uri fileUri, String username) {
        EMMessage message = createSendMessage(Type.FILE);
        message.setBody(new EMNormalFileMessageBody(fileUri));
        message.setTo(username);
        return message;
    }

    /** A video message; thumbPath is a picture of it on this device, timeLength its seconds. */
    public static EMMessage createVideoSendMessage(Uri videoUri, String thumbPath, int timeLength, String username) {
        EMMessage message = createSendMessage(Type.VIDEO);
        message.setBody(new EMVideoMessageBody(videoUri, thumbPath, timeLength));
        message.setTo(username);
        return message;
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String locationAddress,
                                                      String buildingName, String username) {
        EMMessage message = createSendMessage(Type.LOCATION);
        message.setBody(new EMLocationMessageBody(locationAddress, latitude, longitude, buildingName));
        message.setTo(username);
        return message;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setBody(EMMessageBody body) {
        this.body = body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /** The peer's IM name in lower case (the group's id in a group chat). */
    public String conversationId() {
        String id = chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
        return id == null ? null : id.toLowerCase();
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    EMCallBack statusCallback() {
        return statusCallback;
    }

    /** Upload progress of a file message in percent. */
    public int progress() {
        return progress;
    }

    void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** For a sent message: the receiver has read it (its read receipt came back). */
    public boolean isAcked() {
        return acked;
    }

    void setAcked(boolean acked) {
        this.acked = acked;
    }

    /** Delivery receipts are not sent (the options leave them off), so this stays false. */
    public boolean isDelivered() {
        return false;
    }

    public boolean isListened() {
        return listened;
    }

    void setListened(boolean listened) {
        this.listened = listened;
    }

    /** How many group members have read it: there are no group chats, so none. */
    public int groupAckCount() {
        return 0;
    }

    public boolean isNeedGroupAck() {
        return needGroupAck;
    }

    public void setIsNeedGroupAck(boolean needGroupAck) {
        this.needGroupAck = needGroupAck;
    }

    // ---- attributes -------------------------------------------------------------------------

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, long value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONArray value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (!(value instanceof String)) {
            throw new HyphenateException(ATTRIBUTE_NOT_FOUND, "attribute " + key + " not found");
        }
        return (String) value;
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int getIntAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (!(value instanceof Integer)) {
            throw new HyphenateException(ATTRIBUTE_NOT_FOUND, "attribute " + key + " not found");
        }
        return (Integer) value;
    }

    public int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public JSONArray getJSONArrayAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (!(value instanceof JSONArray)) {
            throw new HyphenateException(ATTRIBUTE_NOT_FOUND, "attribute " + key + " not found");
        }
        return (JSONArray) value;
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    // ---- the replacement server's form ------------------------------------------------------

    /** The fields /im/send takes. */
    Map<String, String> toFields() throws JSONException {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("msgId", msgId);
        fields.put("from", from);
        fields.put("to", to);
        fields.put("type", type.name());
        fields.put("chatType", chatType.name());
        fields.put("time", String.valueOf(msgTime));
        fields.put("body", body == null ? "{}" : body.toJson().toString());
        fields.put("attrs", new JSONObject(attributes).toString());
        return fields;
    }

    /** A message from a server row (the same fields plus read/acked flags), as currentUser sees it. */
    static EMMessage fromRow(JSONObject row, String currentUser) throws JSONException {
        String from = row.getString("from");
        Direct direct = from.equalsIgnoreCase(currentUser) ? Direct.SEND : Direct.RECEIVE;
        EMMessage message = new EMMessage(Type.valueOf(row.getString("type")), direct);
        message.msgId = row.getString("msgId");
        message.from = from;
        message.to = row.getString("to");
        message.chatType = ChatType.valueOf(row.optString("chatType", ChatType.Chat.name()));
        message.msgTime = row.getLong("time");
        message.localTime = message.msgTime;
        message.body = EMMessageBody.fromJson(message.type, new JSONObject(row.optString("body", "{}")));
        JSONObject attrs = new JSONObject(row.optString("attrs", "{}"));
        for (Iterator<String> keys = attrs.keys(); keys.hasNext(); ) {
            String key = keys.next();
            message.attributes.put(key, attrs.get(key));
        }
        message.status = Status.SUCCESS;
        message.acked = row.optBoolean("acked");
        message.unread = direct == Direct.RECEIVE && !row.optBoolean("read");
        return message;
    }
}
