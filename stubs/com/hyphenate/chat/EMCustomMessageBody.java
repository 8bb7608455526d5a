// Stand-in for the IM SDK's EMCustomMessageBody (io.hyphenate:hyphenate-chat, whose native
// libraries load only on Android devices): a custom message, an event name with string params.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EMCustomMessageBody extends EMMessageBody {

    private final String event;
    private Map<String, String> params = new HashMap<>();

    public EMCustomMessageBody(String event) {
        this.event = event;
    }

    EMCustomMessageBody(JSONObject json) {
        this(json.optString("event"));
        JSONObject p = json.optJSONObject("params");
        if (p != null) {
            for (Iterator<String> keys = p.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, p.optString(key));
            }
        }
    }

    public String event() {
        return event;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<>() : params;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("event", event).put("params", new JSONObject(params));
    }
}
