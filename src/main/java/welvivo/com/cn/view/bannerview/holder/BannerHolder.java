package welvivo.com.cn.view.bannerview.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.model.PickerItem;

/**
 * One banner page: an image that fills the page, loaded from the ad item's picture address
 * (photo, or photoUrl where that is the one set).
 */
public class BannerHolder {

    private ImageView imageView;

    /**
     * type is the kind of page; there is one kind, the ad picture, which the callers make as 1.
     */
    public BannerHolder(int type) {
    }

    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * data is the PickerItem of the page.
     */
    public void updateUI(Context context, int position, Object data) {
        PickerItem item = (PickerItem) data;
        String url = item.getPhoto() != null ? item.getPhoto() : item.getPhotoUrl();
        Glide.with(context).load(url).into(imageView);
    }
}
