/*
 * Shows a grid of photo tiles plus an optional trailing "add photo" tile; each picture tile loads
 * either a remote thumbnail or a local file and overlays its upload state. The constructor keeps
 * the caller's own list, and bind and click handlers read it directly, so the owner's changes
 * appear once the adapter is refreshed. Taps are only forwarded to the listener, which may be
 * null: the add tile calls onTakePhoto, the image calls onPictureClick and the delete icon calls
 * onDeleteClick.
 */
package changsha.com.cn.user.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.common.util.Util;

import changsha.com.cn.R;
import changsha.com.cn.common.view.CustomDialog;
import changsha.com.cn.user.entity.CodeUtil;
import changsha.com.cn.user.entity.ImageDetail;

import app.storage.ImageLoader;
import app.storage.LogUtil;
import app.storage.SettingsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalMeinAdapter extends RecyclerView.Adapter<PersonalMeinAdapter.ViewHolder> {
    /**
     * Adds one trailing add-photo slot to the count. Together with isShowLastOne it decides
     * whether an empty list shows a single add tile or nothing.
     */
    private boolean showCamera = true;
    private boolean isShowLastOne = true;
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    private Activity mContext;
    public List<ImageDetail> mImageDetailList = new ArrayList<>();
    private int maxSelectNum;
    private OnImageSelectChangedListener onImageSelectChangedListener;
    private int photo_type = CodeUtil.PHOTO_EDIT;
    private CustomDialog dialog;

    public PersonalMeinAdapter(Activity mContext, List<ImageDetail> imageDetailList, int maxSelectNum) {
        this.mImageDetailList = imageDetailList;
        this.mContext = mContext;
        this.maxSelectNum = maxSelectNum;
    }


    @Override
    public int getItemCount() {
        // Example: 3 images with showCamera true give 4 slots, with positions 0–2 as pictures and
        // 3 as the add tile. With no images the count is 1 only when both flags are true, and 0
        // otherwise.
        if (mImageDetailList.size() > 0) {
            return showCamera ? mImageDetailList.size() + 1 : mImageDetailList.size();
        } else {
            return isShowLastOne && showCamera ? 1 : 0;
        }
    }



    @Override
    public int getItemViewType(int position) {
        // The last slot is the "add photo" button; an empty list also shows it
        if (showCamera && position == getItemCount() - 1) {
            return TYPE_CAMERA;
        }
        if (mImageDetailList != null && mImageDetailList.size() == 0) {
            return TYPE_CAMERA;
        }
        return TYPE_PICTURE;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == TYPE_CAMERA) {
            holder.lay_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageSelectChangedListener != null) {

                        onImageSelectChangedListener.onTakePhoto();
                    }
                }
            });

        } else {

            final String path;
            // Picture slots occupy indices 0 to size−1, so the position indexes the list directly.
            final ImageDetail imageDetail = mImageDetailList.get(position);
            // A thumbnail URL containing "http" is loaded remotely, with R.mipmap.banner passed to
            // the loader. Any other value falls back to the local file at getPhotoDir.
            if (!imageDetail.getImgUrlMin().equals("") && imageDetail.getImgUrlMin().contains("http")) {
                ImageLoader.display(mContext, imageDetail.getImgUrlMin(),R.mipmap.banner,holder.imageview);
            } else {
                File file = new File(imageDetail.getPhotoDir());
                ImageLoader.displayFile(mContext, file, holder.imageview  );
            }


            // Upload codes: "0" (waiting) and "2" (uploading) keep the overlay up and hide delete.
            // "1" (success) and "4" hide the overlay and show delete. "3" (failed) keeps the
            // overlay and shows delete. Any other code changes nothing, so a recycled view keeps
            // what its previous bind set.
            if (imageDetail.getIsupload().equals("0")) {

                holder.tv_toast.setText("等待中...");
                holder.wait_lay.setVisibility(View.VISIBLE);
                holder.delete_photo.setVisibility(View.INVISIBLE);
            } else if (imageDetail.getIsupload().equals("1")) {
                holder.tv_toast.setText("上传成功");
                holder.wait_lay.setVisibility(View.GONE);
                holder.delete_photo.setVisibility(View.VISIBLE);
                // Writes setting key 17 as "true" each time an uploaded tile is bound.
                SettingsStore.putSetting(mContext, 17, "true");

            } else if (imageDetail.getIsupload().equals("2")) {
                holder.tv_toast.setText("上传中...");
                // Only the uploading state sets the bar, and it sets a fixed 35.
                holder.progress.setProgress(35);
                holder.wait_lay.setVisibility(View.VISIBLE);
                holder.delete_photo.setVisibility(View.INVISIBLE);

            } else if (imageDetail.getIsupload().equals("3")) {
                holder.tv_toast.setText("上传失败");
                holder.wait_lay.setVisibility(View.VISIBLE);
                holder.delete_photo.setVisibility(View.VISIBLE);

            } else if (imageDetail.getIsupload().equals("4")) {
                holder.wait_lay.setVisibility(View.GONE);
                holder.delete_photo.setVisibility(View.VISIBLE);
            }
            // Captured at bind time so the delete handler can compare it with whatever sits at
            // this position when the icon is tapped.
            path = mImageDetailList.get(position).getImgUrlMin();


            holder.delete_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                            // indexOf gives 0 while the entry at this position still holds the
                            // bound URL, and −1 once its URL no longer contains it. The position
                            // passed on is the bind-time value fixed in this closure.
                            int imgurlMin = mImageDetailList.get(position).getImgUrlMin().indexOf(path);
                            LogUtil.debug("要删除的path===",mImageDetailList.get(position).getImgUrlMin()+"========"+position);
                            if (onImageSelectChangedListener != null) {//回调
                                onImageSelectChangedListener.onDeleteClick(imgurlMin, position);
                            }

                }
            });
            // Only the image itself is clickable for preview, and it reports the bind-time
            // position.
            holder.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageSelectChangedListener != null)
                        onImageSelectChangedListener.onPictureClick(position);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The two view types inflate different layouts, which is why ViewHolder null-checks each
        // view it looks up.
        if (viewType == TYPE_CAMERA) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_photo, parent, false);

            return new ViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mein, parent, false);
            return new ViewHolder(itemView);

        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageview; //图片

        ImageView delete_photo;//删除按钮


        TextView tv_toast;
        ProgressBar progress;
        private ViewGroup.LayoutParams mLp;
        View wait_lay;
        private ViewGroup.LayoutParams mLp2;
        View lay_add;
        private ViewGroup.LayoutParams mLp3;
        View lay;


        public ViewHolder(View itemView) {
            super(itemView);
            lay_add=itemView.findViewById(R.id.lay_add);

            if (lay_add != null) {
                mLp3 = lay_add.getLayoutParams();
                // Tile height is a third of the screen width minus 56 dp. For example, a width of
                // 1080 px with dip2px(56) returning 168 gives (1080 − 168) / 3 = 304 px.
                mLp3.height = (Util.getScreenWidth(mContext) - Util.dip2px(mContext, 56)) / 3;
                lay_add.setLayoutParams(mLp3);
            }
            lay=itemView.findViewById(R.id.lay);
            if (lay != null) {
                mLp = lay.getLayoutParams();
                mLp.height = (Util.getScreenWidth(mContext) - Util.dip2px(mContext, 56)) / 3;
                lay.setLayoutParams(mLp);
            }
            imageview = (ImageView) itemView.findViewById(R.id.imageview);
            wait_lay = itemView.findViewById(R.id.wait_lay);
              if (imageview != null) {
                mLp2 = imageview.getLayoutParams();
                // Reads mLp from the lay block above, so a layout with imageview also needs lay.
                // The image is 8 px shorter than the tile, giving 296 px in the example above.
                mLp2.height = (mLp.height - 8);
                imageview.setLayoutParams(mLp2);
                // wait_lay receives the very same LayoutParams object as the image, so the overlay
                // covers exactly the image area.
                wait_lay.setLayoutParams(mLp2);
            }
            delete_photo = (ImageView) itemView.findViewById(R.id.delete_photo);
            tv_toast = (TextView) itemView.findViewById(R.id.tv_toast);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
        }
    }


    public interface OnImageSelectChangedListener {
        void onDeleteClick(int imgurlMin, int position);//删除图片
        void onTakePhoto();//拍照
        void onPictureClick(int position);//点击照片

    }

    /**
     * Only one listener is kept. A later call replaces the earlier one, and passing null silences
     * all tap callbacks.
     */
    public void setOnImageSelectChangedListener(OnImageSelectChangedListener onImageSelectChangedListener) {
        this.onImageSelectChangedListener = onImageSelectChangedListener;


    }

    /**
     * Defaults to CodeUtil.PHOTO_EDIT and is only read and written through these accessors.
     */
    public int getPhoto_type() {
        return photo_type;
    }

    public void setPhoto_type(int photo_type) {
        this.photo_type = photo_type;
    }

}
