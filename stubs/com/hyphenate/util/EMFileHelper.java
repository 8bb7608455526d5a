// Stand-in for the IM SDK's EMFileHelper (io.hyphenate:hyphenate-chat, whose native libraries load
// only on Android devices): paths, names and existence of files given as file or content URIs.
package com.hyphenate.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.hyphenate.chat.EMClient;

import java.io.File;
import java.io.InputStream;

public class EMFileHelper {

    private static final EMFileHelper INSTANCE = new EMFileHelper();

    public static EMFileHelper getInstance() {
        return INSTANCE;
    }

    /** The file's path; a content URI that names no file stays as it is. */
    public String getFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        return isFile(uri) ? uri.getPath() : uri.toString();
    }

    public String getFilename(Uri uri) {
        if (uri == null) {
            return null;
        }
        Context context = EMClient.getInstance().getContext();
        if (!isFile(uri) && context != null) {
            String[] columns = {OpenableColumns.DISPLAY_NAME};
            try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                // no provider answers: fall back to the URI's last segment
            }
        }
        return uri.getLastPathSegment();
    }

    public boolean isFileExist(Uri uri) {
        if (uri == null) {
            return false;
        }
        if (isFile(uri)) {
            return new File(uri.getPath()).exists();
        }
        Context context = EMClient.getInstance().getContext();
        if (context == null) {
            return false;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isFile(Uri uri) {
        return uri.getScheme() == null || "file".equals(uri.getScheme());
    }
}
