/*
 * Shows a swipeable gallery of the GalleryImage paths that GalleryStore.images holds when the
 * screen opens. onCreate copies the shared list into its own images list, which the pager adapter
 * reads for count and paths. The shared list is cleared only when the screen truly finishes.
 */
package changsha.com.cn;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import changsha.com.cn.common.gallery.GalleryImage;
import changsha.com.cn.common.gallery.GalleryStore;

import app.storage.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图库浏览: pages through the images handed over in GalleryStore.images, starting at the
 * 1-based "position" extra (a string), with "n / total" in the title. The handed images are
 * taken over when the screen closes, so the next opening gets only its own.
 */
public class BendiGalleryActivity extends BaseActivity {

    private final List<GalleryImage> images = new ArrayList<GalleryImage>();
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bendi_gallery_ui);
        initTop("");
        titleText = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        // A copy, so later changes to GalleryStore.images do not alter what the adapter pages
        // through.
        images.addAll(GalleryStore.images);

        // The extra is 1-based, so "3" opens index 2. A missing extra (parseInt(null) throws), a
        // non-number, "0" (giving -1) or a value past the end all fall back to the first image.
        int start = 0;
        try {
            start = Integer.parseInt(getIntent().getStringExtra("position")) - 1;
        } catch (Exception e) {
        }
        if (start < 0 || start >= images.size()) {
            start = 0;
        }

        ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
        pager.setAdapter(new GalleryAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // showTitle is called directly, so the title is set even when no page change is reported
        // for the starting page.
        pager.setCurrentItem(start);
        showTitle(start);
    }

    private void showTitle(int position) {
        // With no images the title stays empty rather than reading "1 / 0".
        if (images.size() > 0) {
            titleText.setText((position + 1) + " / " + images.size());
        }
    }

    @Override
    protected void onDestroy() {
        // isFinishing is false when the activity is destroyed only to be recreated, so the store
        // survives a rotation and the new instance can copy it again.
        if (isFinishing()) {
            GalleryStore.images.clear();
        }
        super.onDestroy();
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // One new ImageView per page. It is returned as the page key, which is why
            // isViewFromObject compares the view with the key and destroyItem removes it.
            ImageView imageView = new ImageView(BendiGalleryActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The path goes to Glide as a string, with the large default picture shown while
            // loading and on failure.
            ImageLoader.load(BendiGalleryActivity.this, images.get(position).getPath(),
                    R.mipmap.photo_txt_default_big, imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
