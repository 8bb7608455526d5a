/*
 * Wraps the Universal Image Loader singleton. The first getInstance() initialises it with the
 * default configuration built from the application instance, and displayImg builds fresh display
 * options on every call. shutdown() stops and destroys the loader and clears both static fields,
 * so a later getInstance() initialises it again.
 */
package changsha.com.cn.common.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import changsha.com.cn.WuerbaApplication;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import app.storage.LogUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImgLoader {
    private static ImageLoader coreImageLoader;
    private static ImgLoader imgLoader;

    /**
     * 初始化图片加载器
     */
    private ImgLoader() {
        // A failed init is only logged, so getInstance still returns an object.
        try {
            coreImageLoader = ImageLoader.getInstance();
            coreImageLoader.init(ImageLoaderConfiguration
                    .createDefault(WuerbaApplication.getInstance()));
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }

    }

    public static ImgLoader getInstance() {
        if (imgLoader == null) {
            imgLoader = new ImgLoader();
        }
        return imgLoader;
    }

    /**
     * 停止并销毁图片加载器
     */
    public static void shutdown() {
        if (coreImageLoader != null) {
            coreImageLoader.stop();
            coreImageLoader.destroy();
            coreImageLoader = null;
            imgLoader = null;
        }
    }

    // 清除内存缓存部分
    public void clearMemory() {
        if (coreImageLoader != null) {
            coreImageLoader.clearMemoryCache();
        }
    }

    public void displayImg(String url, ImageView imageView, int defImgResId) {
        // The short overloads keep ARGB bitmaps and disk caching on; a radius of 0 means square
        // corners.
        displayImg(url, imageView, defImgResId, false, true, 0);
    }

    public void displayImg(String url, ImageView imageView, int defImgResId, int radius) {
        displayImg(url, imageView, defImgResId, false, true, radius);
    }

    /**
     * 显示网络图片
     *
     * @param isRgb_565     是否使用RGB_565模式加载图片
     * @param cacheOnDisk   是否在磁盘缓存
     */
    public void displayImg(String url, ImageView imageView, int defImgResId, boolean isRgb_565, boolean cacheOnDisk, int radius) {
        try {
            DisplayImageOptions.Builder par = new DisplayImageOptions.Builder();

            // One resource covers the loading, empty-URL and failed states.
            par.showImageOnLoading(defImgResId);
            par.showImageForEmptyUri(defImgResId);
            par.showImageOnFail(defImgResId);
            par.cacheInMemory(true);
            par.cacheOnDisk(cacheOnDisk);
            // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory
            // at the cost of transparency.
            if (isRgb_565) {
                par.bitmapConfig(Bitmap.Config.RGB_565);
            }
            if (radius > 0) {
                par.displayer(new RoundedBitmapDisplayer(radius));
            }
            // Any exception, including one after shutdown() has set coreImageLoader to null, is
            // logged rather than passed to the caller.
            coreImageLoader.displayImage(url, imageView, par.build());
        } catch (Exception e) {

            LogUtil.error("--displayImg", e.toString());
        }
    }

}
