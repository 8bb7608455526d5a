/*
 * Loads pictures into ImageViews through Glide, and skips any request whose context
 * ImageLoaderUtils.assertValidRequest rejects. Ten of the url methods pass their arguments
 * straight to load. loadCircleImage and displayCircle add a circle crop, and loadFile and
 * displayFile load a File without fallback pictures. loadBitmap is the one method that returns a
 * result, and it decodes on the calling thread without Glide.
 */
package app.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import changsha.com.cn.common.util.ImageLoaderUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 图片加载: loads network pictures and local files into ImageViews through Glide. The resource
 * given with a url shows while loading and when the load fails.
 */
public class ImageLoader {

    /**
     * defResId is both the placeholder and the error picture, so a url that fails to load leaves
     * that resource in the view.
     */
    public static void load(Context context, String url, int defResId, ImageView imageView) {
        // Glide.with throws on a destroyed Activity, so such requests are skipped.
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        // Glide ties the request to the view, so a later into on the same view replaces this one.
        Glide.with(context).load(url)
                .apply(RequestOptions.placeholderOf(defResId).error(defResId))
                .into(imageView);
    }

    /**
     * Same behaviour as load.
     */
    public static void loadImage(Context context, String url, int defResId, ImageView imageView) {
        load(context, url, defResId, imageView);
    }

    public static void display(Context context, String url, int defResId, ImageView imageView) {
        load(context, url, defResId, imageView);
    }

    public static void displayImage(Context context, String url, int defResId, ImageView imageView) {
        load(context, url, defResId, imageView);
    }

    public static void displayLogo(Context context, String url, int defResId, ImageView imageView) {
        load(context, url, defResId, imageView);
    }

    public static void loadThumbnail(Context context, String url, int defResId, ImageView imageView) {
        load(context, url, defResId, imageView);
    }

    public static void loadUrl(Context context, String url, int defResId, ImageView imageView) {
        load(context, url, defResId, imageView);
    }

    public static void loadHeadImage(Context context, String url, int defResId, ImageView imageView) {
        load(context, url, defResId, imageView);
    }

    public static void loadPhoto(Context context, String url, int defResId, ImageView imageView) {
        load(context, url, defResId, imageView);
    }

    public static void loadRoundImage(Context context, String url, int defResId, ImageView imageView) {
        load(context, url, defResId, imageView);
    }

    /**
     * 圆形图片
     */
    public static void loadCircleImage(Context context, String url, int defResId, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        // circleCropTransform crops to the largest centred circle; placeholder and error are
        // chained onto the same options, so the crop and the fallback picture apply together.
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(defResId).error(defResId))
                .into(imageView);
    }

    public static void displayCircle(Context context, String url, int defResId, ImageView imageView) {
        loadCircleImage(context, url, defResId, imageView);
    }

    /**
     * 本地图片
     */
    public static void loadFile(Context context, File file, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        // No placeholder or error resource is set for local files.
        Glide.with(context).load(file).into(imageView);
    }

    public static void displayFile(Context context, File file, ImageView imageView) {
        loadFile(context, file, imageView);
    }

    /**
     * Decodes a local picture scaled down to about width x height (powers of two), on the
     * calling thread. Returns null when the file can't be decoded.
     */
    public static Bitmap loadBitmap(String path, int width, int height) {
        // First pass reads only the header, which fills outWidth and outHeight without allocating
        // pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles the sample size while halving once more still meets both requested sizes.
        // Example: a 4000x3000 file asked at 1000x700 gives 2000x1500 (ok, 2), then 1000x750 (ok,
        // 4), then 500x375 (fails), so it decodes at 1000x750. A width or height of 0 or less
        // keeps the full size.
        if (width > 0 && height > 0) {
            while (options.outWidth / (inSampleSize * 2) >= width
                    && options.outHeight / (inSampleSize * 2) >= height) {
                inSampleSize *= 2;
            }
        }
        // Second pass decodes the pixels, shrunk by inSampleSize in each dimension.
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
