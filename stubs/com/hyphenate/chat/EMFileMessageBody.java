// Stand-in for the IM SDK's EMFileMessageBody (io.hyphenate:hyphenate-chat, whose native libraries
// load only on Android devices): a message whose content is a file. The sender's file is uploaded
// to the replacement server when the message is sent; the receiver has its URL and downloads it.
package com.hyphenate.chat;

import android.content.Context;
import android.net.Uri;

import com.hyphenate.util.EMFileHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class EMFileMessageBody extends EMMessageBody {

    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    private Uri localUri;
    private String remoteUrl;
    private String fileName;
    private long fileLength;
    private EMDownloadStatus downloadStatus;

    EMFileMessageBody(Uri localUri) {
        this.localUri = localUri;
        this.fileName = EMFileHelper.getInstance().getFilename(localUri);
        this.downloadStatus = EMDownloadStatus.SUCCESSED;
    }

    EMFileMessageBody(JSONObject json) {
        this.remoteUrl = json.optString("url");
        this.fileName = json.optString("fileName");
        this.fileLength = json.optLong("fileLength");
        this.downloadStatus = EMDownloadStatus.PENDING;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("url", remoteUrl).put("fileName", fileName).put("fileLength", fileLength);
    }

    public String getFileName() {
        return fileName;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public String getLocalUrl() {
        return localUri == null ? null : EMFileHelper.getInstance().getFilePath(localUri);
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /** The file's length in bytes, once known (read for the upload, or from the server's row). */
    long fileLength() {
        return fileLength;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    void setDownloaded(File file) {
        this.localUri = Uri.fromFile(file);
        this.downloadStatus = EMDownloadStatus.SUCCESSED;
    }

    void setDownloadStatus(EMDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /** The local file's bytes (for the upload); also notes its length. */
    byte[] readLocalFile(Context context) throws IOException {
        String scheme = localUri.getScheme();
        try (InputStream in = scheme == null || "file".equals(scheme)
                ? new FileInputStream(new File(localUri.getPath()))
                : context.getContentResolver().openInputStream(localUri)) {
            if (in == null) {
                throw new IOException("cannot open " + localUri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            fileLength = out.size();
            return out.toByteArray();
        }
    }
}
