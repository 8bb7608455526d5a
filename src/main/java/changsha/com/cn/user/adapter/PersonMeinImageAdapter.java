/*
 * Supplies an AdapterView with square image cells built from an ImageDetail list. getView reuses
 * recycled cells through a ViewHolder stored in the view tag. On first creation it sizes each
 * image to a fifth of the display width. It then loads the picture's ImgUrlMin value through the
 * ImgLoader singleton, with user_default as the placeholder.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import changsha.com.cn.R;
import changsha.com.cn.common.util.ImgLoader;
import changsha.com.cn.user.entity.ImageDetail;

import java.util.List;

public class PersonMeinImageAdapter extends BaseAdapter
{
    /**
     * Stays null when the one-argument constructor is used, which makes getCount return 0.
     */
    private List<ImageDetail> pictures = null;
    private Context          mContext  = null;

    public PersonMeinImageAdapter(Context mContext)
    {
        super();
        this.mContext = mContext;
    }

    public PersonMeinImageAdapter(Context mContext, List<ImageDetail> images)
    {
        super();
        this.mContext = mContext;
        pictures = images;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder = null;
        if(view==null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.imageview_item, null);
            holder.imageView = (ImageView)view.findViewById(R.id.imageview);

            WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            // The size is computed only when a cell is first inflated; a 1080-pixel-wide display
            // gives cells of 216 by 216 pixels.
            int width = wm.getDefaultDisplay().getWidth()/5;
            holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width,width));
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 设置不可点击、不可获取焦点
            holder.imageView.setClickable(false);
            // Keeping the image unclickable and unfocusable lets taps reach the containing
            // AdapterView's own item click handling.
            holder.imageView.setFocusable(false);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        if (pictures != null&&pictures.size()>0) {
            ImgLoader.getInstance().displayImg(pictures.get(position).getImgUrlMin(), holder.imageView,
                    R.mipmap.user_default);
        }
        return view;
    }

    @Override
    public int getCount()
    {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public Object getItem(int item)
    {
        // Always returns null, so callers cannot fetch an ImageDetail through the adapter.
        return null;
    }

    class ViewHolder {
        ImageView imageView;
    }


    @Override
    public long getItemId(int id)
    {
        // The position itself serves as the item id.
        return id;
    }

}
