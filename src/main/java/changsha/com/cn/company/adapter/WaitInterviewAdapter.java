/*
 * Supplies interview invitations from InterViewEnity to a list view through BaseAdapter, one row
 * of R.layout.item_wait_interview each. getView reuses convertView when it is given, keeping the
 * looked-up child views in a GetHodler stored as the view's tag. It then fills in the name,
 * position, time, address, circular photo and a status tag image with a matching background.
 * getCount and getItem read the list directly, and getItemId returns the position.
 */
package changsha.com.cn.company.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.InterViewEnity;

import app.storage.ImageLoader;

import java.util.List;

import welvivo.com.cn.view.CircleImageView;

public class WaitInterviewAdapter extends BaseAdapter {
    private List<InterViewEnity> list;
    private Context context;

    public WaitInterviewAdapter(Context context, List<InterViewEnity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GetHodler hold;
        // A new row is inflated and its views resolved only when the list view has no view to
        // recycle; the holder then travels with the view through setTag.
        if (convertView == null) {
            hold = new GetHodler();
            convertView = View.inflate(context, R.layout.item_wait_interview, null);
            hold.itemLinar=(LinearLayout)convertView.findViewById(R.id.item_linea);
            hold.item_img = (CircleImageView) convertView.findViewById(R.id.item_img);
            hold.item_nam = (TextView) convertView.findViewById(R.id.item_nam);
            hold.item_pos = (TextView) convertView.findViewById(R.id.item_pos);
            hold.item_time = (TextView) convertView.findViewById(R.id.item_time);
            hold.item_addr = (TextView) convertView.findViewById(R.id.item_addr);
            hold.item_tag = (ImageView) convertView.findViewById(R.id.item_tag);

            convertView.setTag(hold);
        } else {
            // A recycled view already carries its holder in the tag, so no lookups are repeated.
            hold = (GetHodler) convertView.getTag();
        }
        InterViewEnity bean = list.get(position);
        hold.item_nam.setText(bean.getUser_name());
        // The position name is followed by " 面试邀请" (interview invitation).
        hold.item_pos.setText(bean.getPos_name() + " 面试邀请");
        // Assembled from month, day and hour; for example 3, 15 and "14:00" give 面试时间：3月15日 14:00.
        hold.item_time.setText("面试时间：" + bean.getInterViewMonth() + "月" + bean.getInterViewDay() + "日" + " " + bean.getInterViewHour());
        hold.item_addr.setText("面试地点：" + bean.getInterViewAddress());
        // The photo is drawn as a circle, with R.mipmap.user_default as its placeholder.
        ImageLoader.displayCircle(context, bean.getUser_photo(), R.mipmap.user_default, hold.item_img);
        // Statuses 1 and 2 use the light background, and 3 to 5 use the gray one. Any other status
        // sets neither the tag nor the background, so a recycled row keeps what it showed before.
        switch (bean.getInterViewStatus()) {
            case 1:
                //等待答复
                hold.item_tag.setImageResource(R.mipmap.item_wait_answer);
                hold.itemLinar.setBackgroundResource(R.drawable.interview_shape_light);
                break;
            case 2:
                //等待面试
                hold.item_tag.setImageResource(R.mipmap.item_wait_interview);
                hold.itemLinar.setBackgroundResource(R.drawable.interview_shape_light);
                break;
            case 3:
                //已拒绝
                hold.item_tag.setImageResource(R.mipmap.item_already_refuse);
                hold.itemLinar.setBackgroundResource(R.drawable.interview_shape_gray);
                break;
            case 4:
                //已取消
                hold.item_tag.setImageResource(R.mipmap.item_already_cancel);
                hold.itemLinar.setBackgroundResource(R.drawable.interview_shape_gray);
                break;
            case 5:
                //已面试
                hold.item_tag.setImageResource(R.mipmap.item_already_interview);
                hold.itemLinar.setBackgroundResource(R.drawable.interview_shape_gray);
                break;
        }

        return convertView;
    }

    /**
     * Holds the child views of one row, so getView looks each one up only once per inflated view.
     */
    class GetHodler{
        LinearLayout itemLinar;
        CircleImageView item_img;
        TextView item_nam,item_pos,item_time,item_addr;
        ImageView item_tag;
    }
}
