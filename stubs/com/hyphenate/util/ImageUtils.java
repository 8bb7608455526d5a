// Stand-in for the IM SDK's ImageUtils (io.hyphenate:hyphenate-chat, whose native libraries load
// only on Android devices): an image's size and type without decoding it, and decoding one.
package com.hyphenate.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    public static BitmapFactory.Options getBitmapOptions(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return options;
    }

    public static BitmapFactory.Options getBitmapOptions(Context context, Uri imageUri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, imageUri, options);
        return options;
    }

    public static Bitmap getBitmapByUri(Context context, Uri imageUri, BitmapFactory.Options options)
            throws IOException {
        return decode(context, imageUri, options);
    }

    private static Bitmap decode(Context context, Uri imageUri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            if (in == null) {
                throw new IOException("cannot open " + imageUri);
            }
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
