/*
 * Plugs Glide into the picture library's ImageEngine interface through one lazily created shared
 * instance. The loading methods check ImageLoaderUtils.assertValidRequest first and skip Glide
 * when the context's Activity is finishing or destroyed. Folder thumbnails get rounded corners,
 * while grid images get a plain centre crop.
 */
package changsha.com.cn.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import changsha.com.cn.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;

/**
 * 图片加载引擎
 */
public class GlideEngine implements ImageEngine {

    private GlideEngine() {
    }

    private static GlideEngine instance;

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from each building an instance.
     */
    public static GlideEngine createGlideEngine() {
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        ImageLoaderUtils.assertValidRequest(context);
    }

    @Override
    public void loadFolderImage(final Context context, String url, final ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }

        // The bitmap is requested at 180x180 and sizeMultiplier(0.5f) halves that, so a thumbnail
        // of about 90x90 is decoded and centre-cropped.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .placeholder(R.drawable.picture_image_placeholder)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource swaps the plain bitmap for a drawable with 8 px
                        // rounded corners before it reaches the view.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        // Grid cells load at a fixed 200x200, centre-cropped, with the same placeholder as folder
        // thumbnails.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.picture_image_placeholder)
                .into(imageView);
    }
}
