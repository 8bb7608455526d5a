/*
 * Supplies a GridView with exactly three cells, each inflated from the same grid item layout.
 * Positions double as item and id values. getView inflates a cell once and caches its image view
 * in a holder through the view tag. No data is bound, so every cell shows the layout as inflated.
 */
package changsha.com.cn.jobmarket;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import changsha.com.cn.R;

/**
 * 固定显示三项的 GridView 适配器
 */
public class JobGridAdapter extends BaseAdapter {
    private Context context;

    public JobGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The cell count is fixed at three, whatever the data.
        return 3;
    }

    @Override
    public Object getItem(int i) {
        // The item for a position is the position itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        MoreViewHolder viewHolder = null;

        // Recycled cells reuse the holder stored in their tag; the image view it caches is not set
        // in this method.
        if (convertView == null) {
            viewHolder = new MoreViewHolder();
            convertView = View.inflate(context, R.layout.item_grid_jobmaket, null);
            viewHolder.ic_icon = (ImageView) convertView.findViewById(R.id.item_img);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (MoreViewHolder) convertView.getTag();
        }

        return convertView;
    }

    class MoreViewHolder {
        ImageView ic_icon;
    }

}
