// Stand-in for the IM SDK's EMImageMessageBody (io.hyphenate:hyphenate-chat, whose native
// libraries load only on Android devices): an image message. The replacement server keeps one file
// per image, so the thumbnail is the image itself (same URL, same downloaded file).
package com.hyphenate.chat;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.hyphenate.util.ImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EMImageMessageBody extends EMFileMessageBody {

    private int width;
    private int height;

    public EMImageMessageBody(Uri imageUri) {
        super(imageUri);
        try {
            BitmapFactory.Options options = ImageUtils.getBitmapOptions(EMClient.getInstance().getContext(), imageUri);
            width = options.outWidth;
            height = options.outHeight;
        } catch (Exception e) {
            // size unknown: the chat row shows the image at its default size
        }
    }

    EMImageMessageBody(JSONObject json) {
        super(json);
        width = json.optInt("width");
        height = json.optInt("height");
    }

    @Override
    JSONObject toJson() throws JSONException {
        return super.toJson().put("width", width).put("height", height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getThumbnailUrl() {
        return getRemoteUrl();
    }

    public Uri thumbnailLocalUri() {
        return getLocalUri();
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return downloadStatus();
    }
}
