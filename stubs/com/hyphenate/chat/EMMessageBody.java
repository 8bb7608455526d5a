// Stand-in for the IM SDK's EMMessageBody (io.hyphenate:hyphenate-chat, whose native libraries load
// only on Android devices): the content of a message. Each kind writes itself as JSON for the
// replacement server and is read back from it on the receiving device.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EMMessageBody {

    abstract JSONObject toJson() throws JSONException;

    static EMMessageBody fromJson(EMMessage.Type type, JSONObject json) throws JSONException {
        switch (type) {
            case TXT:
                return new EMTextMessageBody(json.optString("msg"));
            case IMAGE:
                return new EMImageMessageBody(json);
            case VOICE:
                return new EMVoiceMessageBody(json);
            case CUSTOM:
                return new EMCustomMessageBody(json);
            case FILE:
                return new EMNormalFileMessageBody(json);
            case VIDEO:
                return new EMVideoMessageBody(json);
            case LOCATION:
                return new EMLocationMessageBody(json);
            default:
                throw new JSONException("message type not carried: " + type);
        }
    }
}
