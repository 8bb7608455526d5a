// Stand-in for the IM SDK's EMNormalFileMessageBody (io.hyphenate:hyphenate-chat, whose native
// libraries load only on Android devices): a message carrying any file, uploaded and downloaded as
// the other file messages are.
package com.hyphenate.chat;

import android.net.Uri;

import org.json.JSONObject;

public class EMNormalFileMessageBody extends EMFileMessageBody {

    public EMNormalFileMessageBody(Uri fileUri) {
        super(fileUri);
    }

    EMNormalFileMessageBody(JSONObject json) {
        super(json);
    }

    /** The file's length in bytes (0 until the file has been read for sending). */
    public long getFileSize() {
        return fileLength();
    }
}
