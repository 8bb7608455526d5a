// Stand-in for the IM SDK's EMVideoMessageBody (io.hyphenate:hyphenate-chat, whose native libraries
// load only on Android devices): a video message, its file (uploaded and downloaded as the other
// file messages are), its length in seconds and the sender's thumbnail picture with its size. The
// thumbnail stays on the sender's device: the receiver has none.
package com.hyphenate.chat;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.hyphenate.util.ImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {

    private final int duration;
    private Uri localThumbUri;
    private int thumbnailWidth;
    private int thumbnailHeight;

    EMVideoMessageBody(Uri videoUri, String thumbPath, int duration) {
        super(videoUri);
        this.duration = duration;
        if (thumbPath != null && !thumbPath.isEmpty()) {
            localThumbUri = Uri.fromFile(new File(thumbPath));
            BitmapFactory.Options options = ImageUtils.getBitmapOptions(thumbPath);
            thumbnailWidth = Math.max(0, options.outWidth);
            thumbnailHeight = Math.max(0, options.outHeight);
        }
    }

    EMVideoMessageBody(JSONObject json) {
        super(json);
        duration = json.optInt("duration");
        thumbnailWidth = json.optInt("thumbnailWidth");
        thumbnailHeight = json.optInt("thumbnailHeight");
    }

    @Override
    JSONObject toJson() throws JSONException {
        return super.toJson().put("duration", duration)
                .put("thumbnailWidth", thumbnailWidth).put("thumbnailHeight", thumbnailHeight);
    }

    /** The video's length in seconds. */
    public int getDuration() {
        return duration;
    }

    /** The video file's length in bytes (0 until the file has been read for sending). */
    public long getVideoFileLength() {
        return fileLength();
    }

    public Uri getLocalThumbUri() {
        return localThumbUri;
    }

    /** The thumbnail is not uploaded, so it has no URL. */
    public String getThumbnailUrl() {
        return null;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    /** The sender has the thumbnail; the receiver never gets one. */
    public EMDownloadStatus thumbnailDownloadStatus() {
        return localThumbUri != null ? EMDownloadStatus.SUCCESSED : EMDownloadStatus.FAILED;
    }
}
