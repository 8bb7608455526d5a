// Stand-in for the IM SDK's ImageUtils (io.hyphenate:hyphenate-chat, whose native libraries load
// only on Android devices): an image's size and type without decoding it, and decoding one, also
// scaled down to about a wanted size and turned upright as its camera recorded it.
package com.hyphenate.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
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

    /**
     * The image file decoded at the largest power-of-two reduction that still covers the wanted size,
     * turned upright; null when it cannot be decoded.
     */
    public static Bitmap decodeScaleImage(String imagePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = getBitmapOptions(imagePath);
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        int degree = readPictureDegree(imagePath);
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** How far (0, 90, 180 or 270 degrees) the picture must turn to be upright, from its EXIF data. */
    public static int readPictureDegree(String imagePath) {
        try {
            switch (new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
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
