// Stand-in for lib_zxing's CaptureActivity (cn.yipianfengye.android:zxing-library, not served
// here). The camera is a device, so this screen scans what it is handed: a text (EXTRA_TEXT, or
// hand(text) before the app opens it) is the scan result as is; an image file (EXTRA_IMAGE, or
// handImage(path)) is decoded with the served zxing core. It answers as the real one does:
// extras result_type (1 read, 2 not readable) and result_string; nothing handed = cancelled.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CaptureActivity extends Activity {

    public static final String EXTRA_TEXT = "scan_text";
    public static final String EXTRA_IMAGE = "scan_image";

    private static final String RESULT_TYPE = "result_type";
    private static final String RESULT_STRING = "result_string";
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILED = 2;

    private static String handedText;
    private static String handedImage;

    /** The text the next scan reads, as if the camera saw a code holding it. */
    public static synchronized void hand(String text) {
        handedText = text;
    }

    /** The picture (file path) the next scan looks at. */
    public static synchronized void handImage(String path) {
        handedImage = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_TEXT);
        String image = getIntent().getStringExtra(EXTRA_IMAGE);
        synchronized (CaptureActivity.class) {
            if (text == null && image == null) {
                text = handedText;
                image = handedImage;
            }
            handedText = null;
            handedImage = null;
        }
        if (text == null && image != null) {
            text = decode(image);
        }
        if (text == null && image == null) {
            setResult(RESULT_CANCELED);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(RESULT_TYPE, text == null ? RESULT_FAILED : RESULT_SUCCESS);
            bundle.putString(RESULT_STRING, text == null ? "" : text);
            Intent data = new Intent();
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /** The text of the code in the picture, or null when none can be read. */
    private static String decode(String path) {
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
