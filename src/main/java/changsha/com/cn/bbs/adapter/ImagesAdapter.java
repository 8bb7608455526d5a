/*
 * Shows image URLs or paths in grid cells and sizes each cell's height from the screen width, for
 * a two- or three-column layout chosen by type.
 */
package changsha.com.cn.bbs.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import changsha.com.cn.common.util.Util;

import changsha.com.cn.R;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

import app.storage.ImageLoader;
import app.storage.LogUtil;

public class ImagesAdapter extends BaseRecyclerViewAdapter<String, ImagesAdapter.ImageViewHolder> {
    /**
     * 1表示 两列
     */
    private int type;
    /**
     * Needed to measure the screen width and convert the spacing values in onBindViewHolder.
     */
    private Activity activity;
    public ImagesAdapter(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        ViewGroup.LayoutParams mLp = holder.itemView.getLayoutParams();
        // Any nonzero type uses two columns minus 44 dp of spacing, and 0, the default, uses three
        // columns minus 74 dp. With a 1080-pixel screen and 132 px for 44 dp, a two-column cell is
        // (1080-132)/2 = 474 px tall.
        if (getType()!=0){
            mLp.height = (Util.getScreenWidth(activity)-Util.dip2px(activity,44))/2;
        }else{
            mLp.height = (Util.getScreenWidth(activity)-Util.dip2px(activity,74))/3;
        }
        LogUtil.log("========mLp.height=====", mLp.height + "");
        // Only the height is set here, and it is recomputed on every bind so recycled cells follow
        // the current type.
        holder.itemView.setLayoutParams(mLp);
        ImageLoader.load(getContext(), getItem(position), R.drawable.ic_loading_bbs, holder.imageview);

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(parent, R.layout.item_bbs_img);
    }

    class ImageViewHolder extends ViewHolder {
        ImageView imageview = (ImageView) findViewById(R.id.imageview);

        public ImageViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
}
