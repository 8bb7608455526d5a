package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a content Uri (a picked document) into a file path: the content is copied under its own
 * display name into the app's cache folder. Returns null when it can't be read.
 */
public class FilePathResolver {

    public static String getPath(Context context, Uri uri) {
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        File file = new File(context.getCacheDir(), new File(name).getName());
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            LogUtil.log("FilePathResolver", e.toString());
            return null;
        }
        return file.getAbsolutePath();
    }
}
