package changsha.com.cn.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Readies a picture for upload: a photo larger than MAX_SIDE pixels on its long side is scaled
 * down (by powers of two) into a JPEG in the app's cache folder; a smaller one, or a file that is
 * no picture, is sent as it is.
 */
public class UploadHelper {

    private static final int MAX_SIDE = 1600;
    private static UploadHelper instance;
    private final Context context;

    private UploadHelper(Context context) {
        this.context = context;
    }

    public static synchronized UploadHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new UploadHelper(activity.getApplicationContext());
        }
        return instance;
    }

    public File prepareFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        if (side <= MAX_SIDE) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        String name = file.getName();
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        File out = new File(context.getCacheDir(), "upload_" + name + ".jpg");
        try {
            OutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            return file;
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
