// Stand-in for the IM SDK's EMVoiceMessageBody (io.hyphenate:hyphenate-chat, whose native
// libraries load only on Android devices): a voice message, a recorded file and its length in
// seconds.
package com.hyphenate.chat;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class EMVoiceMessageBody extends EMFileMessageBody {

    private final int length;

    public EMVoiceMessageBody(Uri voiceUri, int length) {
        super(voiceUri);
        this.length = length;
    }

    EMVoiceMessageBody(JSONObject json) {
        super(json);
        length = json.optInt("length");
    }

    @Override
    JSONObject toJson() throws JSONException {
        return super.toJson().put("length", length);
    }

    public int getLength() {
        return length;
    }
}
