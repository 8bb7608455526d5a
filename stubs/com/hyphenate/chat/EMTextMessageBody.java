// Stand-in for the IM SDK's EMTextMessageBody (io.hyphenate:hyphenate-chat, whose native libraries
// load only on Android devices): a text message's content.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("msg", message);
    }
}
