// Stand-in for the IM SDK's EMCmdMessageBody (io.hyphenate:hyphenate-chat, whose native libraries
// load only on Android devices): a command message. The chat UI kit sends commands only for its
// "typing" notice, which the app leaves off (DemoHelper's model), so none is sent; the type is here
// because the kit's message code names it.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class EMCmdMessageBody extends EMMessageBody {

    private final String action;
    private boolean deliverOnlineOnly;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    /** Whether the command only goes to a receiver who is online. */
    public boolean isDeliverOnlineOnly() {
        return deliverOnlineOnly;
    }

    public void deliverOnlineOnly(boolean onlineOnly) {
        deliverOnlineOnly = onlineOnly;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("action", action);
    }
}
