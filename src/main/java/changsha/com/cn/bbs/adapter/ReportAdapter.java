/*
 * Binds TitleBean items to text rows in item_bbs_report and shows each bean's title.
 */
package changsha.com.cn.bbs.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.bbs.bean.TitleBean;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

public class ReportAdapter extends BaseRecyclerViewAdapter<TitleBean, ReportAdapter.ImageViewHolder> {

    public ReportAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        TitleBean titleBean = getItem(position);
        // Reads the public title field directly rather than through a getter.
        holder.tv_txt.setText(titleBean.title);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(parent, R.layout.item_bbs_report);
    }

    /**
     * Field initializers run after super(parent, layoutId), which must already have inflated the
     * row for the tv_txt lookup to succeed.
     */
    class ImageViewHolder extends ViewHolder {
        TextView tv_txt = (TextView) findViewById(R.id.tv_txt);

        public ImageViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }
    }
}
